/*
 * Performs one login request on a worker thread while holding the HttpCallbacks class lock. It
 * installs a new transporter on the shared HttpCallbacks object and lets prepare apply the common
 * settings. It then posts the device data and the credentials, parses the reply into that object's
 * result fields and reads them back. When the server returns code 0, the result bundle is stored
 * as a QtAccount under the account type. Whatever happens, the finally block dispatches one
 * LoginCallback with the final code and bundle.
 */
package com.dalrira.android.moving.common.http;

import android.os.Bundle;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.QtAccount;

import org.json.JSONObject;

/**
 * Background task that logs in with an external account and auth code, saves the returned account
 * locally and hands the result bundle to a LoginCallback.
 */
class LoginTask extends Executor.RunNoThrowable {
  final HttpCallbacks callbacks;
  final String other;
  final String mAuthcode;
  final String accountype;
  final String prefix;
  final HttpCallbacks.BundleCallback listener;

  LoginTask(HttpCallbacks callbacks, String other, String mAuthcode, String accountype, String prefix, HttpCallbacks.BundleCallback listener) {
    this.callbacks = callbacks;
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
      // Every path below overwrites this before dispatch, so the listener never sees 1.
      int code = 1;

      long startTime = System.currentTimeMillis();

      // Stays empty until the reply text is read, so failures before that log an empty response.
      String response = "";
      Bundle bundle = null;

      try {
        // A new transporter on each run keeps an earlier task's settings off this request. It
        // replaces the shared field, which is why the class lock must be held.
        this.callbacks.transporter = HttpTransporter.create(this.callbacks.context);
        // prepare is called after the assignment, so it applies to this run's transporter.
        this.callbacks.prepare();
        this.callbacks.transporter.appendPath("moving/api/user");
        this.callbacks.transporter.setMethod("POST");
        // Login sends no Q and sets no sign key. Only the method is a sign parameter.
        this.callbacks.transporter.addQueryParam("method", "login");
        this.callbacks.transporter.addSignParam("method", "login");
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
          Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "] login failed(" + code + ")");
        } else {
          response = this.callbacks.transporter.getResponseText();
          // parseResponse fills resultCode and resultBundle on the shared object. They are read
          // back at once, while the lock is still held.
          this.callbacks.parseResponse(response);
          code = this.callbacks.resultCode;
          if (code == 0) {
            Logger.logInfo("WsApi", this.prefix + "[millis:" + millis + "]login ok(" + code + ")");
            bundle = this.callbacks.resultBundle;
            // accountype is added before the conversion, so the stored QtAccount and the bundle
            // given to the listener both carry it.
            BundleUtil.putBundleString(bundle, "accountype", this.accountype);
            QtAccount qtAccount = QtAccount.fromJson(BundleUtil.bundleToJson(bundle));
            // Fetched again from the stored context right before the save.
            this.callbacks.accountStore = AccountDbHelper.getInstance(this.callbacks.context);
            if (!this.callbacks.accountStore.putAccountInfo(this.accountype, qtAccount)) {
              // A failed local save turns the code into 2002, but the bundle is still passed to
              // the listener.
              code = 2002;
              Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]login save sql failed(2002)");
            }
          }
          else {
            // bundle stays null here, so the listener gets the server's nonzero code with no
            // bundle.
            Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "]login parse failed(" + code + ")");
          }
        }
      } catch (Exception e) {
        // Exceptions, including one thrown by the store, give 2001. bundle keeps whatever was
        // set before the throw.
        code = 2001;
        long millis = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.prefix + "[millis:" + millis + "][response:" + response + "] login failed(Exception)", e);
      } finally {
        // dispatch is called inside the synchronized block, so the class lock is still held while
        // it runs.
        new LoginCallback(this.listener, "login", this.callbacks.callTag, this.listener, code, bundle).dispatch();
      }
    }
  }
}
