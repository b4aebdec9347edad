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
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$prefix;
  final String val$pid;
  final HttpCallbacks.ResultListener val$listener;

  GetProfilesTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, String paramString4, HttpCallbacks.ResultListener paramResultListener) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$prefix = paramString3;
    this.val$pid = paramString4;
    this.val$listener = paramResultListener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();

      // Message for the callback. It is empty when the response was never parsed.
      String str1 = "";

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.setMethod("GET");
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.addQueryParam("method", "getprofiles");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "getprofiles");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);

        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get user info failed(" + j + ")");
        } else {
          j = 0;
          String response = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(response);
          j = this.this$0.resultCode;
          str1 = this.this$0.resultMessage;
          if (j == 0) {
            // The parsed bundle goes through JSON into a PersonInfo before it is stored.
            PersonInfo localPersonInfo = PersonInfo.fromJson(BundleUtil.bundleToJson(this.this$0.resultBundle));
            if (!this.this$0.accountStore.putUserInfo2(this.val$pid, localPersonInfo)) {
              // A failed local save turns a server success into 2002, so the listener never sees 0
              // without a stored profile.
              j = 2002;
              Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "] get user info failed(2002)");
            } else {
              Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "] get user info ok(" + j + ")");
            }
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get user info parse failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // A throw after a server success reports 2001, so the listener never sees 0 without a
        // stored profile.
        if (j == 0) {
          j = 2001;
        }
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get user info failed(Exception)", localException);
      } finally {
        new GetUserInfoCallback(this.val$listener, "getUserInfo", this.this$0.callTag, this.val$listener, j, str1).dispatch();
      }
    }
  }
}
