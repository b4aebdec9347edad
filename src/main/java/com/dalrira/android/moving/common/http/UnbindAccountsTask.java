package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONObject;

/**
 * Background task that unbinds an external account type from the Q account, removes the local bind
 * record, and reports to an UnBindCallback.
 */
class UnbindAccountsTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$accountype;
  final String val$prefix;
  final String val$pid;
  final HttpCallbacks.ResultListener val$listener;

  UnbindAccountsTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, HttpCallbacks.ResultListener paramResultListener) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$accountype = paramString3;
    this.val$prefix = paramString4;
    this.val$pid = paramString5;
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
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.setMethod("POST");
        this.this$0.transporter.addQueryParam("method", "unbindaccounts");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "unbindaccounts");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("devid", this.this$0.getDevid());
        localJSONObject.put("devmodel", this.this$0.getDevmodel());
        // The body names only the account type to unbind, along with the device id and model.
        localJSONObject.put("accountype", this.val$accountype);
        this.this$0.transporter.setBody(localJSONObject.toString());

        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] unBind failed(" + j + ")");
        } else {
          j = 0;
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          j = this.this$0.resultCode;
          str3 = this.this$0.resultMessage;
          // Once a response arrives, the local record is deleted whatever resultCode the server
          // returned. A failed delete overrides the code with 2002.
          if (!this.this$0.accountStore.delBindInfo(this.val$pid, this.val$accountype)) {
            j = 2002;
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] unBind sql failed(2002)");
          }
          // Success needs both server code 0 and a successful local delete.
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]unBind ok(" + j + ")");
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "]unBind failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // 2001 marks an exception. The message stays empty unless parsing had already run.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] unBind failed(Exception)", localException);
      } finally {
        new UnBindCallback(this.val$listener, "unBind", this.this$0.callTag, this.val$listener, j, str3).dispatch();
      }
    }
  }
}
