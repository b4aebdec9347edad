package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONObject;

/**
 * Background task that posts the daily sign-in for the Q account and passes the code and message
 * to a SignInCallback.
 */
class PutDailySignInTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$prefix;
  final HttpCallbacks.ResultListener val$listener;

  PutDailySignInTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, HttpCallbacks.ResultListener paramResultListener) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$prefix = paramString3;
    this.val$listener = paramResultListener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();
      String str3 = "";
      String str2 = "";

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/sports");
        this.this$0.transporter.setMethod("POST");
        this.this$0.transporter.addQueryParam("method", "putdailysignin");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "putdailysignin");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        // The signing key ends with T, so Q and T must come from the same login.
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("devid", this.this$0.getDevid());
        localJSONObject.put("devmodel", this.this$0.getDevmodel());
        // The sign-in time is the device clock when the body is built, in milliseconds since the
        // epoch.
        localJSONObject.put("time", System.currentTimeMillis());
        this.this$0.transporter.setBody(localJSONObject.toString());
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] signIn failed(" + j + ")");
        } else {
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          // Only the server's code decides success. Nothing is stored locally.
          j = this.this$0.resultCode;
          str3 = this.this$0.resultMessage;
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]signIn ok(" + j + ")");
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]signIn failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // 2001 marks an exception. The message stays empty unless parsing had already run.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] signIn failed(Exception)", localException);
      } finally {
        new SignInCallback(this.val$listener, "signIn", this.this$0.callTag, this.val$listener, j, str3).dispatch();
      }
    }
  }
}
