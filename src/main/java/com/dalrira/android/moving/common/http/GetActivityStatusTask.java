/*
 * Asks the sports service for the status of one named activity on a background executor. Under the
 * HttpCallbacks class lock it rebuilds the shared transporter, POSTs a JSON body holding the
 * activity name, and reads resultCode, resultMessage and resultBundle from the shared parse state.
 * A single ActivityInfoCallback dispatch in finally carries the code and the bundle.
 */
package com.dalrira.android.moving.common.http;

import android.os.Bundle;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONObject;

/**
 * Background task that asks for the status of the named activity and passes the code and bundle to
 * an ActivityInfoCallback.
 */
class GetActivityStatusTask extends Executor.RunNoThrowable {
  final HttpCallbacks callbacks;
  final String Q;
  final String activityName;
  final String prefix;
  final HttpCallbacks.BundleCallback listener;

  GetActivityStatusTask(HttpCallbacks callbacks, String Q, String activityName, String prefix, HttpCallbacks.BundleCallback listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.activityName = activityName;
    this.prefix = prefix;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Every path assigns code before the dispatch: the HTTP code on a transport failure, the
      // server code after parsing, or 2001 on an exception.
      int code = 1;

      long startTime = System.currentTimeMillis();
      String response = "";
      String message = response;
      // Null unless a reply was parsed, so the listener gets a null bundle after a transport
      // failure or an early exception.
      Bundle bundle = null;

      try
      {
        // A fresh transporter for this call replaces the shared one, and the lock keeps other
        // HttpCallbacks tasks from using that field at the same time.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/sports");
        this.callbacks.transporter.setMethod("POST");
        this.callbacks.transporter.addQueryParam("method", "getactivitystatus");
        // Q travels in the query but is not a sign parameter, and no sign key is set. Only the
        // method is signed.
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "getactivitystatus");
        JSONObject body = new JSONObject();
        // The activity name goes in the JSON body under "activity_name".
        body.put("activity_name", this.activityName);
        // Example: the name "run" gives {"activity_name":"run"}; a null name leaves the body as
        // {}, because org.json drops null values.
        this.callbacks.transporter.setBody(body.toString());
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] getActivityInfo failed(" + code + ")");
        } else {
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          // The bundle is kept even when resultCode is non-zero, so the listener must check the
          // code.
          bundle = this.callbacks.resultBundle;
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] getActivityInfo ok(" + code + ")");
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] getActivityInfo failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // 2001 marks an exception. The bundle may already be set if parsing finished before the
        // throw.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] getActivityInfo failed(Exception)", e);
      } finally {
        // Dispatched in finally, so the listener is called exactly once on every path.
        new ActivityInfoCallback(this.listener, "getActivityInfo", this.callbacks.callTag, this.listener, code, bundle).dispatch();
      }
    }
  }
}
