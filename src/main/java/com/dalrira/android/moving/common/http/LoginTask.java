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
  final HttpCallbacks this$0;
  final String val$other;
  final String val$mAuthcode;
  final String val$accountype;
  final String val$prefix;
  final HttpCallbacks.BundleCallback val$listener;

  LoginTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, String paramString4, HttpCallbacks.BundleCallback paramBundleCallback) {
    this.this$0 = paramHttpCallbacks;
    this.val$other = paramString1;
    this.val$mAuthcode = paramString2;
    this.val$accountype = paramString3;
    this.val$prefix = paramString4;
    this.val$listener = paramBundleCallback;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();

      String str = "";
      Bundle localBundle = null;

      try {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.setMethod("POST");
        // Login sends no Q and sets no sign key. Only the method is a sign parameter.
        this.this$0.transporter.addQueryParam("method", "login");
        this.this$0.transporter.addSignParam("method", "login");
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("devid", this.this$0.getDevid());
        localJSONObject.put("devmodel", this.this$0.getDevmodel());
        localJSONObject.put("other", this.val$other);
        localJSONObject.put("code", this.val$mAuthcode);
        localJSONObject.put("accountype", this.val$accountype);
        this.this$0.transporter.setBody(localJSONObject.toString());
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] login failed(" + j + ")");
        } else {
          str = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str);
          j = this.this$0.resultCode;
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "]login ok(" + j + ")");
            localBundle = this.this$0.resultBundle;
            // accountype is added before the conversion, so the stored QtAccount and the bundle
            // given to the listener both carry it.
            BundleUtil.putBundleString(localBundle, "accountype", this.val$accountype);
            QtAccount localQtAccount = QtAccount.fromJson(BundleUtil.bundleToJson(localBundle));
            this.this$0.accountStore = AccountDbHelper.getInstance(this.this$0.context);
            if (!this.this$0.accountStore.putAccountInfo(this.val$accountype, localQtAccount)) {
              // A failed local save turns the code into 2002, but the bundle is still passed to
              // the listener.
              j = 2002;
              Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str + "]login save sql failed(2002)");
            }
          }
          else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str + "]login parse failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // Exceptions, including one thrown by the store, give 2001. localBundle keeps whatever was
        // set before the throw.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str + "] login failed(Exception)", localException);
      } finally {
        new LoginCallback(this.val$listener, "login", this.this$0.callTag, this.val$listener, j, localBundle).dispatch();
      }
    }
  }
}
