/*
 * Fetches the start page info with a GET on the sports API whose only parameter is the method,
 * using the shared transporter of HttpCallbacks. The parsed code and bundle go to the listener
 * through a SplashPageCallback dispatched from the finally block. The transporter and parsed
 * fields are shared, so the whole exchange holds the class-level lock.
 */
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
  final HttpCallbacks callbacks;
  final HttpCallbacks.BundleCallback listener;

  GetStartPageTask(HttpCallbacks callbacks, HttpCallbacks.BundleCallback listener) {
    this.callbacks = callbacks;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int code = 1;

      long startTime = System.currentTimeMillis();
      // Declared outside the try so the catch can log whatever text was read before a throw; it
      // stays empty when nothing was read.
      String response = "";
      String message = response;
      Bundle bundle = null;

      try
      {
        // A new transporter replaces the shared one before prepare() is called on it.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/sports");
        this.callbacks.transporter.setMethod("GET");
        this.callbacks.transporter.addQueryParam("method", "getstartpage");
        // No Q and no sign key are sent. Only the method is signed.
        this.callbacks.transporter.addSignParam("method", "getstartpage");
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          // On HTTP failure the transport's own code goes to the listener with a null bundle.
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + millis + "] getSplashPageInfo failed(" + code + ")");
        } else {
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          // The bundle is kept even when resultCode is non-zero, so the listener must check the
          // code before using it.
          bundle = this.callbacks.resultBundle;
          if (code == 0) {
            Logger.logInfo("WsApi", "[getSplashPageInfo][millis:" + millis + "][response:" + response + "] getSplashPageInfo ok(" + code + ")");
          } else {
            Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + millis + "][response:" + response + "] getSplashPageInfo failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // 2001 marks an exception. The bundle may already be set if parsing finished before the
        // throw.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", "[getSplashPageInfo][millis:" + millis + "][response:" + response + "] getSplashPageInfo failed(Exception)", e);
      } finally {
        // Dispatched on every path with the final code and bundle; the listener fills two of the
        // constructor's arguments.
        new SplashPageCallback(this.listener, "getSplashPageInfo", this.callbacks.callTag, this.listener, code, bundle).dispatch();
      }
    }
  }
}
