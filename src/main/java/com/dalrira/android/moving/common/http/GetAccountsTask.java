/*
 * Fetches the accounts bound to Q on a background executor. Under the HttpCallbacks class lock it
 * rebuilds the shared transporter and sends a signed GET with method getaccounts. On server code 0
 * it takes the parsed list and clears the local bind records for pid. The finally block sends the
 * code, the shared resultMessage and the list to one GetAccountsCallback; the list is null unless
 * code 0 was parsed.
 */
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
  final HttpCallbacks callbacks;
  final String Q;
  final String T;
  final String prefix;
  /**
   * Key of the local bind records that accountStore.delAllBindInfo removes after a successful
   * fetch.
   */
  final String pid;
  final HttpCallbacks.HttpListCallback listener;

  GetAccountsTask(HttpCallbacks callbacks, String Q, String T, String prefix, String pid, HttpCallbacks.HttpListCallback listener) {
    this.callbacks = callbacks;
    this.Q = Q;
    this.T = T;
    this.prefix = prefix;
    this.pid = pid;
    this.listener = listener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      long startTime = System.currentTimeMillis();
      // Result code. It stays 1 on a transport failure or an exception.
      int code = 1;
      // Stays null unless the server returned code 0; when the code later becomes 2002, the list
      // is still set.
      List<Bundle> accounts = null;
      try
      {
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        this.callbacks.prepare();
        this.callbacks.transporter.setMethod("GET");
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.addQueryParam("method", "getaccounts");
        this.callbacks.transporter.addQueryParam("Q", this.Q);
        this.callbacks.transporter.addSignParam("method", "getaccounts");
        this.callbacks.transporter.addSignParam("Q", this.Q);
        this.callbacks.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
        HttpResponse2 httpResponse = this.callbacks.transporter.execute2();
        long millis = System.currentTimeMillis() - startTime;
        if (httpResponse.isFailed()) {
          // The transport status itself is discarded, so neither the log nor the callback sees the
          // HTTP code.
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get accounts info failed(1)");
        } else {
          String response = this.callbacks.transporter.getResponseText();
          this.callbacks.parseResponse(response);
          // As in the total-sports task, success is judged by the parsed resultCode.
          code = this.callbacks.resultCode;
          if (code == 0) {
            // This is the resultList reference from HttpCallbacks, handed to the listener as is.
            // The fetched accounts are not written to the local store here; only the old records
            // are deleted.
            accounts = this.callbacks.resultList;
            // On success, all local bind records for pid are deleted. A failed delete gives 2002,
            // but the list still reaches the listener.
            if (this.callbacks.accountStore.delAllBindInfo(this.pid)) {
              Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get accounts info ok");
            } else {
              code = 2002;
              Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get accounts info failed(2002)");
            }
          } else {
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]get accounts info parse failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // An exception leaves code as it stood, not 2001 as in the other account tasks. If
        // delAllBindInfo is the call that throws, code is already 0 and the list already set, and
        // both are sent.
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] get accounts info failed(Exception)", e);
      } finally {
        // Read from shared HttpCallbacks state whatever the outcome. If parseResponse did not run
        // in this task, it holds whatever the field held before.
        String message = this.callbacks.resultMessage;
        new GetAccountsCallback(this.listener, "getAccounts", this.callbacks.callTag, this.listener, code, message, accounts).dispatch();
      }
    }
  }
}
