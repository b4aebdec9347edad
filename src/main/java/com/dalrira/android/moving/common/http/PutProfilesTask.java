/*
 * Sends an edited PersonInfo to the user endpoint's putprofiles method and, when the server
 * answers resultCode 0, saves the same object in the account store under pid. rundo builds the
 * request on the shared transporter held by callbacks and reads the resultCode and resultMessage
 * that parseResponse leaves on callbacks. It always ends by dispatching a ChangeUserInfoCallback
 * from the finally block. The code it reports is the HTTP failure code, the server's resultCode,
 * 2002 for a failed local save, or the starting 1 if an exception came before any of these was
 * set.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.PersonInfo;

/**
 * Background task that sends the edited profile to the server and, once accepted, writes the same
 * PersonInfo locally under pid.
 */
class PutProfilesTask extends Executor.RunNoThrowable {
  final HttpCallbacks callbacks;
  /**
   * Q is sent both as a query parameter and as a signed parameter, while T only extends the
   * signing key, so both must come from the same login.
   */
  final String Q;
  final String T;
  final PersonInfo mPersonInfoBean;
  final String prefix;
  /**
   * Key under which accountStore keeps the local profile copy.
   */
  final String pid;
  final HttpCallbacks.ResultListener listener;

  PutProfilesTask(HttpCallbacks callbacks, String Q, String T, PersonInfo mPersonInfoBean, String prefix, String pid, HttpCallbacks.ResultListener listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.mPersonInfoBean = mPersonInfoBean;
    this.prefix = prefix;
    this.pid = pid;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Starts at 1 so that an exception thrown before any response reaches the callback as code
      // 1.
      int code = 1;

      long startTime = System.currentTimeMillis();

      // Stays null unless the response is parsed.
      String message = null;

      try
      {
        // A fresh transporter is stored in the shared field on every run, and prepare is called
        // only after that assignment.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.setMethod("POST");
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.addQueryParam("method", "putprofiles");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "putprofiles");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        // The body is the PersonInfo's toString form, so that form is what the server receives.
        this.callbacks.transporter.setBody(this.mPersonInfoBean.toString());

        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        // millis covers building and sending the request; parsing and the local save come after
        // it.
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][PersonInfoBean:" + this.mPersonInfoBean + "] change user info failed(" + code + ")");
        } else {
          code = 0;
          String response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // From here the server's code replaces the 0 just set. For example, a parsed resultCode
          // 0 followed by a failed putUserInfo2 ends as 2002, with the server's message still
          // attached.
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          if (code == 0) {
            // The local copy is written only after resultCode 0, so a rejected change leaves the
            // stored profile as it was. A failed save gives 2002.
            if (!this.callbacks.accountStore.putUserInfo2(this.pid, this.mPersonInfoBean)) {
              code = 2002;
              Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] change user info failed(2002)");
            } else {
              Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][PersonInfoBean:" + this.mPersonInfoBean + "][response:" + response + "] change user info ok(" + code + ")");
            }
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][PersonInfoBean:" + this.mPersonInfoBean + "][response:" + response + "] change user info parse failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // No 2001 is set here. code keeps its last value, which can be 0 if the throw came after
        // parsing.
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] change user info failed(Exception)", e);
      } finally {
        // Runs on every path, including exceptions, so the listener is called exactly once per
        // run, with the callTag of callbacks.
        new ChangeUserInfoCallback(this.listener, "changeUserInfo", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
