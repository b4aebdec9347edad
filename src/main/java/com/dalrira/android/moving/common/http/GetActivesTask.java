/*
 * Fetches the activity list for Q on a background executor. It uses a local transporter from
 * HttpClient2.buildRequest, sends a GET to the sports endpoint with method getactives, and parses
 * the reply into an ActivityListResponse. Code 0 and non-zero codes differ only in how they are
 * logged. In every case the finally block hands the response object to the
 * HttpResultFutureHandler.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.ActivityListResponse;
import com.dalrira.android.moving.common.http.a.BaseResponse;

/**
 * Fetches the activity list. The result is an ActivityListResponse on every path, so handlers can
 * cast it.
 */
class GetActivesTask extends Executor.RunNoThrowable {
    final HttpClient2 client;
    final String Q;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    GetActivesTask(HttpClient2 client, String Q, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void rundo() {
        // Created up front, unlike the sibling requests, so even a transport error or an exception
        // delivers an ActivityListResponse.
        BaseResponse result = new ActivityListResponse();
        // Start time for the millis value in every log line, measured up to the reply or up to the
        // exception.
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "getactives");
            transporter.addQueryParam("Q", this.Q);
            transporter.addSignParam("method", "getactives");
            // Only method is added as a signed parameter here, and nothing is appended to the sign
            // key. Q is sent but not signed.
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER");
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            if (response.isError()) {
                int error = response.getErrorCode();
                // The error code is only logged, so the handler receives the default
                // ActivityListResponse with whatever code a new instance holds.
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get activity list failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            result = new ActivityListResponse();
            // result is already the new object when parseJson runs, so if parsing throws, the
            // handler receives this partly filled instance.
            result.parseJson(responseStr);
            int code = result.getCode();
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] get activity list succeed");
                return;
            }
            // A non-zero server code still reaches the handler inside the parsed response; only
            // the log level differs.
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] get activity list failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get activity list failed(Exception)", e);
        } finally {
            // Reached on every path, including the early returns, so the handler is called exactly
            // once.
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
