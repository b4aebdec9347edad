/*
 * Checks on a background executor whether the Q/T pair is still accepted. Under the HttpCallbacks
 * class lock it rebuilds the shared transporter, sends a signed GET with method getaccountstatus,
 * and reads resultCode and resultMessage from the shared parse state. The final code goes with the
 * message to a single CheckQtCallback dispatch: 0 when the pair is accepted, the HTTP code on a
 * transport failure, the server code otherwise, or 2001 on an exception.
 */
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
  final HttpCallbacks callbacks;
  final String Q;
  /**
   * Used only as the suffix of the signing key; it is not sent as a query parameter.
   */
  final String T;
  final String prefix;
  final HttpCallbacks.ResultListener listener;

  GetAccountStatusTask(HttpCallbacks callbacks, String Q, String T, String prefix, HttpCallbacks.ResultListener listener) {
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
      // This initial value is never dispatched, because every path through the try or the catch
      // assigns code first.
      int code = 1;

      long startTime = System.currentTimeMillis();

      String response = "";
      // Stays null unless the response is parsed, so the listener can receive a null message.
      String message = null;

      try
      {
        // Each call installs its own transporter in the shared field; the lock above keeps another
        // task from replacing it in the middle of this request.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.setMethod("GET");
        this.callbacks.transporter.addQueryParam("method", "getaccountstatus");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "getaccountstatus");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        // The signature covers method and Q, with a key made of the fixed prefix followed by T.
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          // On a transport failure the HTTP code is passed on as the result code.
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] checkQT failed(" + code + ")");
        } else {
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // Once a response is parsed, the server's resultCode decides success, and 0 means the
          // pair is accepted.
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]checkQT ok(" + code + ")");
          }
          else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]checkQT failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // Any exception is reported as 2001, whatever was set before.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] checkQT failed(Exception)", e);
      } finally {
        // Dispatched in finally, so the listener hears back exactly once, even when the
        // transporter could not be created.
        new CheckQtCallback(this.listener, "checkQT", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
