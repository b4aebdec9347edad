/*
 * Downloads the user's daily sport summaries with a signed GET on the sports API and parses them
 * into a DailySportResponse. Each summary is then written into the client's store. Today's summary
 * has its step count replaced from local data before it is saved. A failed save stops the loop and
 * changes the logged outcome to 2002. The handler receives the result from the finally block
 * exactly once per run, whatever happened before.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.DailySportResponse;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;

import java.util.List;

/**
 * Downloads daily sport summaries and saves each one locally, first adjusting today's step count
 * from local data.
 */
class GetDailySportsTask extends Executor.RunNoThrowable {
    /**
     * Supplies the request builder and the local store used for both the reads and the saves
     * below.
     */
    final HttpClient2 client;
    /**
     * Sent twice, once as a query parameter and once as a signed parameter.
     */
    final String Q;
    /**
     * Used only as the tail of the signing key, after a constant prefix; it is never sent as a
     * parameter.
     */
    final String T;
    /**
     * Prepended to every log line of this run.
     */
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    GetDailySportsTask(HttpClient2 client, String Q, String T, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void rundo() {
        // Starts as a plain BaseResponse, so the handler gets a non-null object even when the
        // request fails before any parsing.
        BaseResponse result = new BaseResponse();
        // Start time for the millis figure in each log line, on both the success and the exception
        // paths.
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "getdailysports");
            transporter.addQueryParam("Q", this.Q);
            // The sign parameters repeat the two query parameters, so the signature covers the
            // same values the query carries.
            transporter.addSignParam("method", "getdailysports");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // A transport error returns early with the plain BaseResponse, and nothing is saved;
            // the finally block still reports it.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get daily sport failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // From here on the handler receives the parsed response with its server code, whether
            // or not the saves succeed.
            result = new DailySportResponse();
            result.parseJson(responseStr);
            // Local copy that decides only which log line is written at the end.
            int code = result.getCode();
            List<SportDaily> sportDailyList = ((DailySportResponse) result).getDailySports();
            // Today's detail records from the store; null or empty leaves steps at 0.
            List<SportDailyDetail> details = this.client.store.getTodayDailyDetails();
            // Taken from the last entry of the stored detail list, and 0 when there are no
            // details, so then a positive stored count for today always wins.
            long steps = 0;
            if (details != null && details.size() >= 1) {
                steps = details.get(details.size() - 1).getSteps();
            }
            // This loop runs even when the server code is non-zero.
            for (SportDaily sportDaily : sportDailyList) {
                // Looked up by the summary's date. When it is null, the downloaded steps are saved
                // unchanged.
                SportDaily storedDaily = this.client.store.getDailySport(sportDaily.getDate());
                // for today, keep the larger of the stored steps and the latest local detail
                if (StringUtils.isSameDay(sportDaily.getDate(), DateUtil.getToday()) && storedDaily != null && StringUtils.isSameDay(storedDaily.getDate(), DateUtil.getToday())) {
                    long todaySteps;
                    // The downloaded count itself is not compared. Example: stored 8000 and last
                    // local detail 8200 give 8200; stored 9000 and detail 8200 give 9000.
                    if (storedDaily.getSteps() > steps) {
                        todaySteps = storedDaily.getSteps();
                    } else {
                        todaySteps = steps;
                    }
                    sportDaily.setSteps(todaySteps);
                }
                // The first save that reports no rows sets code to 2002 and stops the loop, so
                // later summaries are not saved. The result object keeps the server's code.
                if (this.client.store.saveDailySport(sportDaily) <= 0) {
                    code = 2002;
                    break;
                }
            }
            // The success line is logged only when the server said 0 and every summary was saved.
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get daily sport succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get daily sport failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get getDailySport failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
