/*
 * Fetches the user profile with a signed GET on the user API, using the transporter kept on the
 * shared HttpCallbacks object. The reply is parsed into that object's resultCode, resultMessage
 * and resultBundle. The bundle is then converted to a PersonInfo and stored under pid. The code
 * and message reach the listener through a GetUserInfoCallback dispatched in the finally block.
 * The transporter and the parsed fields live on that shared object, so the whole exchange holds
 * one class-level lock; this makes the reads after parseResponse see this request's values.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.PersonInfo;

/**
 * Background task that fetches the user profile, stores it locally under pid, and reports the code
 * and message to a GetUserInfoCallback.
 */
class GetProfilesTask extends Executor.RunNoThrowable {
  final HttpCallbacks callbacks;
  final String Q;
  final String T;
  final String prefix;
  /**
   * Account key under which the fetched profile is stored.
   */
  final String pid;
  final HttpCallbacks.ResultListener listener;

  GetProfilesTask(HttpCallbacks callbacks, String Q, String T, String prefix, String pid, HttpCallbacks.ResultListener listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.prefix = prefix;
    this.pid = pid;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Stays 1 when a throw happens before the response arrives, because the catch only replaces
      // a 0.
      int code = 1;

      long startTime = System.currentTimeMillis();

      // Message for the callback. It is empty when the response was never parsed.
      String message = "";

      try
      {
        // A new transporter replaces the shared one before prepare() is called on it.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.setMethod("GET");
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.addQueryParam("method", "getprofiles");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "getprofiles");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);

        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          // On HTTP failure the listener gets the transport's own code, and the message stays
          // empty.
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get user info failed(" + code + ")");
        } else {
          // Set before parsing, so a throw inside parseResponse is reported as 2001 by the catch.
          code = 0;
          String response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          if (code == 0) {
            // The parsed bundle goes through JSON into a PersonInfo before it is stored.
            PersonInfo personInfo = PersonInfo.fromJson(BundleUtil.bundleToJson(this.callbacks.resultBundle));
            if (!this.callbacks.accountStore.putUserInfo2(this.pid, personInfo)) {
              // A failed local save turns a server success into 2002, so the listener never sees 0
              // without a stored profile.
              code = 2002;
              Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] get user info failed(2002)");
            } else {
              Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] get user info ok(" + code + ")");
            }
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get user info parse failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // A throw after a server success reports 2001, so the listener never sees 0 without a
        // stored profile.
        if (code == 0) {
          code = 2001;
        }
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get user info failed(Exception)", e);
      } finally {
        // Dispatched on every path with the final code and message; the listener fills two of the
        // constructor's arguments.
        new GetUserInfoCallback(this.listener, "getUserInfo", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
