/*
 * Reports one share event to the sports endpoint's putshareinfo method, with the device id and
 * model from callbacks, the send time and the shareway value. Like the other HttpCallbacks tasks,
 * it holds the HttpCallbacks class lock while it rebuilds callbacks.transporter. It reads the
 * resultCode and resultMessage that parseResponse leaves on callbacks and always finishes by
 * dispatching a ShareCallback. The code passed on is the HTTP failure code, the server's
 * resultCode, or 2001 for an exception.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONObject;

/**
 * Background task that records a share made by way of shareway and passes the code and message to
 * a ShareCallback.
 */
class PutShareInfoTask extends Executor.RunNoThrowable {
  final HttpCallbacks callbacks;
  final String Q;
  final String T;
  /**
   * Passed through unchanged as the body's shareway value.
   */
  final String shareway;
  final String prefix;
  final HttpCallbacks.ResultListener listener;

  PutShareInfoTask(HttpCallbacks callbacks, String Q, String T, String shareway, String prefix, HttpCallbacks.ResultListener listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.shareway = shareway;
    this.prefix = prefix;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int code = 1;

      long startTime = System.currentTimeMillis();
      // message and response start empty rather than null, so an exception before parsing passes
      // an empty message and logs an empty response.
      String message = "";
      String response = "";

      try
      {
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/sports");
        this.callbacks.transporter.setMethod("POST");
        this.callbacks.transporter.addQueryParam("method", "putshareinfo");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "putshareinfo");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        // The signing key ends with T, so Q and T must come from the same login.
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        JSONObject body = new JSONObject();
        body.put("devid", this.callbacks.getDevid());
        body.put("devmodel", this.callbacks.getDevmodel());
        // The share time is taken when the body is built, just before sending, in milliseconds
        // since the epoch.
        body.put("time", System.currentTimeMillis());
        body.put("shareway", this.shareway);
        this.callbacks.transporter.setBody(body.toString());
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        // millis covers building and sending, not parsing.
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] share failed(" + code + ")");
        } else {
          // response is kept in the outer variable so the catch block can log it if parseResponse
          // throws.
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // Only the server's code decides success. Nothing is stored locally.
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]share ok(" + code + ")");
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]share failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // 2001 marks an exception. The message stays empty unless parsing had already run.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] share failed(Exception)", e);
      } finally {
        // Dispatched on every path while the class lock is still held, once per run, with the
        // shared callTag.
        new ShareCallback(this.listener, "share", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
