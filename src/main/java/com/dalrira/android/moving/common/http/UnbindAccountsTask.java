/*
 * Asks the user endpoint's unbindaccounts method to detach one account type from the account, then
 * deletes the matching bind record from accountStore by pid and accountype. It follows the
 * HttpCallbacks pattern: under the class lock it rebuilds callbacks.transporter and reads the
 * resultCode and resultMessage left by parseResponse. It dispatches an UnBindCallback from finally
 * on every path. The reported code is the HTTP failure code, the server's code, 2002 when the
 * local delete fails, or 2001 after an exception.
 */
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
  final HttpCallbacks callbacks;
  final String Q;
  final String T;
  /**
   * Sent as the body's accountype and used with pid to choose the local record to delete.
   */
  final String accountype;
  final String prefix;
  final String pid;
  final HttpCallbacks.ResultListener listener;

  UnbindAccountsTask(HttpCallbacks callbacks, String Q, String T, String accountype, String prefix, String pid, HttpCallbacks.ResultListener listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.accountype = accountype;
    this.prefix = prefix;
    this.pid = pid;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      // Every path overwrites this starting value before the callback, with the HTTP code, the
      // server code, 2002 or 2001.
      int code = 1;

      long startTime = System.currentTimeMillis();

      String message = "";
      String response = "";

      try
      {
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.setMethod("POST");
        this.callbacks.transporter.addQueryParam("method", "unbindaccounts");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "unbindaccounts");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        JSONObject body = new JSONObject();
        body.put("devid", this.callbacks.getDevid());
        body.put("devmodel", this.callbacks.getDevmodel());
        // The body names only the account type to unbind, along with the device id and model.
        body.put("accountype", this.accountype);
        this.callbacks.transporter.setBody(body.toString());

        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        // millis covers building and sending, not parsing or the delete.
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          code = httpResponse.getCode();
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] unBind failed(" + code + ")");
        } else {
          code = 0;
          response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          code = this.callbacks.resultCode;
          message = this.callbacks.resultMessage;
          // Once a response arrives, the local record is deleted whatever resultCode the server
          // returned. A failed delete overrides the code with 2002.
          if (!this.callbacks.accountStore.delBindInfo(this.pid, this.accountype)) {
            // Example: server code 0 with a failed delete ends as 2002, while server code 5 with a
            // successful delete stays 5 even though the record has been removed.
            code = 2002;
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] unBind sql failed(2002)");
          }
          // Success needs both server code 0 and a successful local delete.
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]unBind ok(" + code + ")");
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]unBind failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // 2001 marks an exception. The message stays empty unless parsing had already run.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] unBind failed(Exception)", e);
      } finally {
        // The server's message is passed on even when the code was replaced by 2002.
        new UnBindCallback(this.listener, "unBind", this.callbacks.callTag, this.listener, code, message).dispatch();
      }
    }
  }
}
