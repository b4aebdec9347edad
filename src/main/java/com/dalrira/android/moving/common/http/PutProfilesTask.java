package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.PersonInfo;

/**
 * Background task that sends the edited profile to the server and, once accepted, writes the same
 * PersonInfo locally under pid.
 */
class PutProfilesTask extends Executor.RunNoThrowable {
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$T;
  final PersonInfo val$mPersonInfoBean;
  final String val$prefix;
  final String val$pid;
  final HttpCallbacks.ResultListener val$listener;

  PutProfilesTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, PersonInfo paramPersonInfo, String paramString3, String paramString4, HttpCallbacks.ResultListener paramResultListener) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$T = paramString2;
    this.val$mPersonInfoBean = paramPersonInfo;
    this.val$prefix = paramString3;
    this.val$pid = paramString4;
    this.val$listener = paramResultListener;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();

      // Stays null unless the response is parsed.
      String str1 = null;

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.setMethod("POST");
        this.this$0.transporter.appendPath("moving/api/user");
        this.this$0.transporter.addQueryParam("method", "putprofiles");
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "putprofiles");
        this.this$0.transporter.addSignParam("Q", this.val$Q);
        this.this$0.transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.val$T);
        // The body is the PersonInfo's toString form, so that form is what the server receives.
        this.this$0.transporter.setBody(this.val$mPersonInfoBean.toString());

        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][PersonInfoBean:" + this.val$mPersonInfoBean + "] change user info failed(" + j + ")");
        } else {
          j = 0;
          String response = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(response);
          j = this.this$0.resultCode;
          str1 = this.this$0.resultMessage;
          if (j == 0) {
            // The local copy is written only after resultCode 0, so a rejected change leaves the
            // stored profile as it was. A failed save gives 2002.
            if (!this.this$0.accountStore.putUserInfo2(this.val$pid, this.val$mPersonInfoBean)) {
              j = 2002;
              Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + response + "] change user info failed(2002)");
            } else {
              Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][PersonInfoBean:" + this.val$mPersonInfoBean + "][response:" + response + "] change user info ok(" + j + ")");
            }
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][PersonInfoBean:" + this.val$mPersonInfoBean + "][response:" + response + "] change user info parse failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // No 2001 is set here. j keeps its last value, which can be 0 if the throw came after
        // parsing.
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] change user info failed(Exception)", localException);
      } finally {
        new ChangeUserInfoCallback(this.val$listener, "changeUserInfo", this.this$0.callTag, this.val$listener, j, str1).dispatch();
      }
    }
  }
}
