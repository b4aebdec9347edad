package com.dalrira.android.moving.common.http;

import android.os.Bundle;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

/**
 * Background task that fetches the start page info and hands the code and bundle to a
 * SplashPageCallback. It needs no account values.
 */
class GetStartPageTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final HttpCallbacks.BundleCallback val$listener;

  GetStartPageTask(HttpCallbacks paramHttpCallbacks, HttpCallbacks.BundleCallback paramBundleCallback) {
    this.this$0 = paramHttpCallbacks;
    this.val$listener = paramBundleCallback;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();
      String str2 = "";
      String str1 = str2;
      Bundle localBundle = null;

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/sports");
        this.this$0.transporter.setMethod("GET");
        this.this$0.transporter.addQueryParam("method", "getstartpage");
        // No Q and no sign key are sent. Only the method is signed.
        this.this$0.transporter.addSignParam("method", "getstartpage");
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + l + "] getSplashPageInfo failed(" + j + ")");
        } else {
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          j = this.this$0.resultCode;
          str1 = this.this$0.resultMessage;
          // The bundle is kept even when resultCode is non-zero, so the listener must check the
          // code before using it.
          localBundle = this.this$0.resultBundle;
          if (j == 0) {
            Logger.logInfo("WsApi", "[getSplashPageInfo][millis:" + l + "][response:" + str2 + "] getSplashPageInfo ok(" + j + ")");
          } else {
            Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + l + "][response:" + str2 + "] getSplashPageInfo failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // 2001 marks an exception. The bundle may already be set if parsing finished before the
        // throw.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + l + "][response:" + str2 + "] getSplashPageInfo failed(Exception)", localException);
      } finally {
        new SplashPageCallback(this.val$listener, "getSplashPageInfo", this.this$0.callTag, this.val$listener, j, localBundle).dispatch();
      }
    }
  }
}
