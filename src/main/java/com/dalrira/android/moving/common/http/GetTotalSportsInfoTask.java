package com.dalrira.android.moving.common.http;

import android.os.Bundle;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

/**
 * Background task that fetches the total sports figures and hands the result code and bundle to a
 * TotalSportsCallback.
 */
class GetTotalSportsInfoTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final String val$prefix;
  final HttpCallbacks.BundleCallback val$listener;

  GetTotalSportsInfoTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, HttpCallbacks.BundleCallback paramBundleCallback) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$prefix = paramString3;
    this.val$listener = paramBundleCallback;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Result code for the callback. It stays 1 when the HTTP call fails or throws.
      int m = 1;
      long startTime = System.currentTimeMillis();
      Bundle localBundle = null;

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.setMethod("GET");
        this.this$0.transporter.appendPath("moving/api/sports");
        this.this$0.transporter.addQueryParam("method", "gettotalsportsinfo");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "gettotalsportsinfo");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        // The signing key ends with T, so Q and T must come from the same login.
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);

        Object localObject = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;

        if (((HttpResponse2)localObject).isFailed()) {
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get total sports info failed(1)");
        }
        else {
          String response = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(response);
          // Success is judged by the parsed resultCode, not by the HTTP response's code.
          m = this.this$0.resultCode;
          if (m == 0) {
            localBundle = this.this$0.resultBundle;
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get total sports info ok");
          }
          else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "]get total sports info parse failed(" + m + ")");
          }
        }
      }
      catch (Exception localException) {
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] get accounts info failed(Exception)", localException);
        // The finally block still runs after this return, so the listener gets code 1 and a null
        // bundle.
        return;
      } finally {
        new TotalSportsCallback(this.val$listener, "getTotalSportsInfo", this.this$0.callTag, this.val$listener, m, localBundle).dispatch();
      }
    }
  }
}
