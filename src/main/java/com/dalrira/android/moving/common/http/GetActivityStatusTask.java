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
  final HttpCallbacks this$0;
  final String val$Q;
  final String val$activityName;
  final String val$prefix;
  final HttpCallbacks.BundleCallback val$listener;

  GetActivityStatusTask(HttpCallbacks paramHttpCallbacks, String paramString1, String paramString2, String paramString3, HttpCallbacks.BundleCallback paramBundleCallback) {
    this.this$0 = paramHttpCallbacks;
    this.val$Q = paramString1;
    this.val$activityName = paramString2;
    this.val$prefix = paramString3;
    this.val$listener = paramBundleCallback;
  }

  @Override
  public void rundo() {
    // All requests share the transporter of HttpCallbacks, so they run one at a time
    synchronized (HttpCallbacks.class) {
      int j = 1;

      long startTime = System.currentTimeMillis();
      String str2 = "";
      String str1 = str2;
      Bundle localBundle = null;

      try
      {
        this.this$0.transporter = HttpTransporter.create(this.this$0.context);
        this.this$0.prepare();
        this.this$0.transporter.appendPath("moving/api/sports");
        this.this$0.transporter.setMethod("POST");
        this.this$0.transporter.addQueryParam("method", "getactivitystatus");
        // Q travels in the query but is not a sign parameter, and no sign key is set. Only the
        // method is signed.
        this.this$0.transporter.addQueryParam("Q", this.val$Q);
        this.this$0.transporter.addSignParam("method", "getactivitystatus");
        JSONObject localJSONObject = new JSONObject();
        // The activity name goes in the JSON body under "activity_name".
        localJSONObject.put("activity_name", this.val$activityName);
        this.this$0.transporter.setBody(localJSONObject.toString());
        HttpResponse2 localHttpResponse2 = this.this$0.transporter.execute2();
        long l = System.currentTimeMillis() - startTime;
        if (localHttpResponse2.isFailed()) {
          j = localHttpResponse2.getCode();
          Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "] getActivityInfo failed(" + j + ")");
        } else {
          str2 = this.this$0.transporter.getResponseText();
          this.this$0.parseResponse(str2);
          j = this.this$0.resultCode;
          str1 = this.this$0.resultMessage;
          // The bundle is kept even when resultCode is non-zero, so the listener must check the
          // code.
          localBundle = this.this$0.resultBundle;
          if (j == 0) {
            Logger.logInfo("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] getActivityInfo ok(" + j + ")");
          } else {
            Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] getActivityInfo failed(" + j + ")");
          }
        }
      } catch (Exception localException) {
        // 2001 marks an exception. The bundle may already be set if parsing finished before the
        // throw.
        j = 2001;
        long l = System.currentTimeMillis() - startTime;
        Logger.logWarn("WsApi", this.val$prefix + "[millis:" + l + "][response:" + str2 + "] getActivityInfo failed(Exception)", localException);
      } finally {
        new ActivityInfoCallback(this.val$listener, "getActivityInfo", this.this$0.callTag, this.val$listener, j, localBundle).dispatch();
      }
    }
  }
}
