/*
 * Requests one page of sport tasks with a signed GET that carries offset, count and since, and
 * parses the reply into a SportTaskListResponse for the handler. Each paging value is turned into
 * its decimal string twice, once for the query and once for the signature. For example, offset 20
 * and count 10 send "20" and "10" in both places. The outcome is only logged.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.SportTaskListResponse;

/**
 * Fetches one page of sport tasks since a given time. The list is returned to the handler and is
 * not stored here.
 */
class GetSportTasksTask extends Executor.RunNoThrowable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * Page size, sent as count.
     */
    final int count;
    /**
     * Position where the page starts, sent as offset.
     */
    final int offset;
    final String prefix;
    /**
     * Sent unchanged as its decimal string, in whatever unit the caller passes.
     */
    final long since;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    /**
     * offset comes before count in the parameters, while the fields declare count first. Callers
     * pass offset, count, since, T in this order.
     */
    GetSportTasksTask(HttpClient2 client, String Q, int offset, int count, long since, String T, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.offset = offset;
        this.count = count;
        this.since = since;
        this.T = T;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void rundo() {
        // Default result passed on when the request fails before parsing.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "getsporttasks");
            transporter.addQueryParam("Q", this.Q);
            // offset, count and since are each added both as a query parameter and as a signed
            // parameter, with the same String.valueOf form.
            transporter.addQueryParam("offset", String.valueOf(this.offset));
            transporter.addQueryParam("count", String.valueOf(this.count));
            transporter.addQueryParam("since", String.valueOf(this.since));
            transporter.addSignParam("method", "getsporttasks");
            transporter.addSignParam("Q", this.Q);
            transporter.addSignParam("offset", String.valueOf(this.offset));
            transporter.addSignParam("count", String.valueOf(this.count));
            transporter.addSignParam("since", String.valueOf(this.since));
            // The signing key is a constant prefix followed by T.
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler gets a plain BaseResponse rather than a
            // SportTaskListResponse.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get sport task failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // Replaced only after the transport succeeded. If parseJson throws, the handler gets
            // this object as parsing left it.
            result = new SportTaskListResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            if (code == 0) {
                // The log uses result.toString() rather than the raw response text.
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] get sport task succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] get sport task failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            // Exceptions are only logged; the handler is still called from the finally block.
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get sport task failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
