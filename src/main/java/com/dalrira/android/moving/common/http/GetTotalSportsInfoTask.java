/*
 * Fetches the total sports figures with a signed GET on the sports API, using the shared
 * HttpCallbacks transporter. The reply is parsed into that object's result fields. A bundle is
 * handed on only when the parsed code is 0; otherwise the listener gets the code with a null
 * bundle. The TotalSportsCallback is dispatched from the finally block inside the class-level
 * lock, so each run reports exactly once.
 */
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
  final HttpCallbacks callbacks;
  /**
   * Sent both as a query parameter and as a sign parameter.
   */
  final String Q;
  final String T;
  final String prefix;
  final HttpCallbacks.BundleCallback listener;

  GetTotalSportsInfoTask(HttpCallbacks callbacks, String Q, String T, String prefix, HttpCallbacks.BundleCallback listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.prefix = prefix;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Result code for the callback. It stays 1 when the HTTP call fails or throws.
      int code = 1;
      long startTime = System.currentTimeMillis();
      // Stays null unless the parsed code is 0, so a non-null bundle always comes with code 0.
      Bundle bundle = null;

      try
      {
        // A new transporter replaces the shared one before prepare() is called on it.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.setMethod("GET");
        this.callbacks.transporter.appendPath("moving/api/sports");
        this.callbacks.transporter.addQueryParam("method", "gettotalsportsinfo");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "gettotalsportsinfo");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        // The signing key ends with T, so Q and T must come from the same login.
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);

        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;

        if (httpResponse.isFailed()) {
          // The (1) in this log line matches the code the listener will get.
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get total sports info failed(1)");
        }
        else {
          String response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // Success is judged by the parsed resultCode, not by the HTTP response's code.
          code = this.callbacks.resultCode;
          if (code == 0) {
            bundle = this.callbacks.resultBundle;
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get total sports info ok");
          }
          else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get total sports info parse failed(" + code + ")");
          }
        }
      }
      catch (Exception e) {
        // Exceptions are logged with their stack trace. code keeps whatever value it had, which is
        // 1 if the throw came before parsing finished.
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get accounts info failed(Exception)", e);
        // The finally block still runs after this return, so the listener gets code 1 and a null
        // bundle.
        return;
      } finally {
        new TotalSportsCallback(this.listener, "getTotalSportsInfo", this.callbacks.callTag, this.listener, code, bundle).dispatch();
      }
    }
  }
}
