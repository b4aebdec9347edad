/*
 * Binds an external account to user Q on a background executor. Under the class lock it rebuilds
 * the shared transporter in HttpCallbacks, sends a signed POST to the user endpoint with method
 * bindaccounts and a JSON body, and lets HttpCallbacks.parseResponse parse the reply. It then
 * reads resultCode and resultMessage back from that same shared object. Every outcome ends in one
 * BindCallback dispatch from the finally block: 0 on success, the HTTP code on a transport
 * failure, the server's code on a refused bind, or 2001 on any exception.
 */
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
  final HttpCallbacks callbacks;
  /**
   * Identifies the account; it is sent in the query and is also one of the two signed parameters.
   */
  final String Q;
  /**
   * Used only as the suffix of the signing key and never added to the query or body.
   */
  final String T;
  final String other;
  final String mAuthcode;
  final String accountype;
  /**
   * Prepended to every log line so that the entries for this call can be found together.
   */
  final String prefix;
  final HttpCallbacks.ResultListener listener;

  BindAccountsTask(HttpCallbacks callbacks, String Q, String T, String other, String mAuthcode, String accountype, String prefix, HttpCallbacks.ResultListener listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.other = other;
    this.mAuthcode = mAuthcode;
    this.accountype = accountype;
    this.prefix = prefix;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Every path that reaches the callback overwrites this: with the HTTP code, the server code
      // or 2001.
      int code = 1;

      long startTime = System.currentTimeMillis();

      // Message for the callback. It is empty rather than null when nothing is parsed.
      String message = "";
      String response = "";

      try
      {
        // Each call installs a fresh transporter in the shared field, and other tasks assign the
        // same field, so this depends on the class lock taken above.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        // prepare runs after create, so it acts on this call's transporter rather than on the
        // previous one.
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.setMethod("POST");
        this.callbacks.transporter.addQueryParam("method", "bindaccounts");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "bindaccounts");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        // Only method and Q are signed. The JSON body is not part of the signature.
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        // The body sends the device id and model with the account to bind.
        JSONObject body = new JSONObject();
        body.put("devid", this.callbacks.getDevid());
        body.put("devmodel", this.callbacks.getDevmodel());
        body.put("other", this.other);
        body.put("code", this.mAuthcode);
        body.put("accountype", this.accountype);
        this.callbacks.transporter.setBody(body.toString());
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] bind failed(" + code + ")");
        } else {
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // Only the server's code decides the outcome. The local account store is not touched by
          // a bind.
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]bind ok(" + code + ")");
          }
          else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]bind failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // 2001 marks an exception, so it stays distinct from HTTP and server codes.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] bind failed(Exception)", e);
      } finally {
        // Dispatched in finally so that every path reports exactly once, including an exception
        // thrown before the request was sent.
        new BindCallback(this.listener, "bind", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
