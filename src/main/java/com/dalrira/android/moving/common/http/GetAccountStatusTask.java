package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

/**
 * Background task that checks the Q/T pair with the user service and reports the code and message
 * to a CheckQtCallback.
 */
class GetAccountStatusTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$prefix;
  final HttpCallbacks.ResultListener val$listener;

  GetAccountStatusTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, HttpCallbacks.ResultListener paramResultListener) {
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

      String str2 = "";
      // Stays null unless the response is parsed, so the listener can receive a null message.
      String str1 = null;

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.setMethod("GET");
        this.this$0.transporter.addQueryParam("method", "getaccountstatus");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "getaccountstatus");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          // On a transport failure the HTTP code is passed on as the result code.
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] checkQT failed(" + j + ")");
        } else {
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          // Once a response is parsed, the server's resultCode decides success, and 0 means the
          // pair is accepted.
          j = this.this$0.resultCode;
          str1 = this.this$0.resultMessage;
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]checkQT ok(" + j + ")");
          }
          else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]checkQT failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // Any exception is reported as 2001, whatever was set before.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] checkQT failed(Exception)", localException);
      } finally {
        new CheckQtCallback(this.val$listener, "checkQT", this.this$0.callTag, this.val$listener, j, str1).dispatch();
      }
    }
  }
}
