package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONObject;

/**
 * Background task that binds an external account (account type and auth code) to the Q account and
 * reports the code and message to a BindCallback.
 */
class BindAccountsTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$other;
  final String val$mAuthcode;
  final String val$accountype;
  final String val$prefix;
  final HttpCallbacks.ResultListener val$listener;

  BindAccountsTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, HttpCallbacks.ResultListener paramResultListener) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$other = paramString3;
    this.val$mAuthcode = paramString4;
    this.val$accountype = paramString5;
    this.val$prefix = paramString6;
    this.val$listener = paramResultListener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();

      // Message for the callback. It is empty rather than null when nothing is parsed.
      String str3 = "";
      String str2 = "";

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.setMethod("POST");
        this.this$0.transporter.addQueryParam("method", "bindaccounts");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "bindaccounts");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        // Only method and Q are signed. The JSON body is not part of the signature.
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        // The body sends the device id and model with the account to bind.
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("devid", this.this$0.getDevid());
        localJSONObject.put("devmodel", this.this$0.getDevmodel());
        localJSONObject.put("other", this.val$other);
        localJSONObject.put("code", this.val$mAuthcode);
        localJSONObject.put("accountype", this.val$accountype);
        this.this$0.transporter.setBody(localJSONObject.toString());
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] bind failed(" + j + ")");
        } else {
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          // Only the server's code decides the outcome. The local account store is not touched by
          // a bind.
          j = this.this$0.resultCode;
          str3 = this.this$0.resultMessage;
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]bind ok(" + j + ")");
          }
          else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]bind failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // 2001 marks an exception, so it stays distinct from HTTP and server codes.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] bind failed(Exception)", localException);
      } finally {
        new BindCallback(this.val$listener, "bind", this.this$0.callTag, this.val$listener, j, str3).dispatch();
      }
    }
  }
}
