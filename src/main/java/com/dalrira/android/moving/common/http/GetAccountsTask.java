package com.dalrira.android.moving.common.http;

import android.os.Bundle;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import java.util.List;

/**
 * Background task that fetches the list of bound accounts and passes the code, message and list to
 * a GetAccountsCallback.
 */
class GetAccountsTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$prefix;
  final String val$pid;
  final HttpCallbacks.HttpListCallback val$listener;

  GetAccountsTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, String paramString4, HttpCallbacks.HttpListCallback paramHttpListCallback) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$prefix = paramString3;
    this.val$pid = paramString4;
    this.val$listener = paramHttpListCallback;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      long startTime = System.currentTimeMillis();
      // Result code. It stays 1 on a transport failure or an exception.
      int i = 1;
      List<Bundle> localList = null;
      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.setMethod("GET");
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.addQueryParam("method", "getaccounts");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "getaccounts");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get accounts info failed(1)");
        } else {
          String response = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(response);
          // As in the total-sports task, success is judged by the parsed resultCode.
          i = this.this$0.resultCode;
          if (i == 0) {
            localList = this.this$0.resultList;
            // On success, all local bind records for pid are deleted. A failed delete gives 2002,
            // but the list still reaches the listener.
            if (this.this$0.accountStore.delAllBindInfo(this.val$pid)) {
              Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get accounts info ok");
            } else {
              i = 2002;
              Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get accounts info failed(2002)");
            }
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get accounts info parse failed(" + i + ")");
          }
        }
      } catch (Exception localException) {
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get accounts info failed(Exception)", localException);
      } finally {
        // Read from shared HttpCallbacks state whatever the outcome. If parseResponse did not run
        // in this task, it holds whatever the field held before.
        String str = this.this$0.resultMessage;
        new GetAccountsCallback(this.val$listener, "getAccounts", this.this$0.callTag, this.val$listener, i, str, localList).dispatch();
      }
    }
  }
}
