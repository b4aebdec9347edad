/*
 * Runs on the Executor for HttpClient2.putDailySportDetail. It gets a new transporter from
 * buildRequest, so it holds no lock and can run alongside other tasks. It signs with a key ending
 * in T and posts every detail as one JSON list. After a server code of 0, it sets each detail's
 * sync type to 1 in the client's store, stopping at the first update that changes no row. The
 * outcome reaches the caller only through the HttpResultFutureHandler, whose onResult receives the
 * BaseResponse.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.model.SportDailyDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the given daily sport details in one POST and, only if the server returns code 0,
 * updates each of them in the local store.
 */
class PutDailySportsTask implements Runnable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * A raw List; run() casts it to List<SportDailyDetail> each time it iterates.
     */
    final List mSportDailyDetailList;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    PutDailySportsTask(HttpClient2 client, String Q, String T, List mSportDailyDetailList, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.mSportDailyDetailList = mSportDailyDetailList;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    /**
     * The handler is called exactly once, from the finally block, on every path: early returns,
     * server failures and exceptions.
     */
    @Override
    public void run() {
        // Created before the try, so onResult in the finally block always gets a non-null object.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("POST");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "putdailysports");
            transporter.addQueryParam("Q", this.Q);
            transporter.addSignParam("method", "putdailysports");
            transporter.addSignParam("Q", this.Q);
            // Replaces the sign key that buildRequest set, so Q and T must come from the same
            // login.
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            JSONObject bodyJson = new JSONObject();
            JSONArray listArray = new JSONArray();
            // Every list element must be a SportDailyDetail. Any other type throws
            // ClassCastException here, which is caught and logged below.
            for (SportDailyDetail detail : (List<SportDailyDetail>) this.mSportDailyDetailList) {
                listArray.put(detail.toNetJson());
            }
            // The body is {"list":[...]} with one entry per detail. An empty list posts
            // {"list":[]}, and a code 0 reply then leads to no store updates and a success log.
            bodyJson.put("list", listArray);
            transporter.setBody(bodyJson.toString());
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler receives the empty BaseResponse created at the
            // start, never parsed.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][list:" + listArray.toString() + "] put daily sport deail failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // parseJson fills result from the reply text, so the handler receives the server's
            // code even on the failure paths below.
            result.parseJson(responseStr);
            int code = result.getCode();
            if (code == 0) {
                for (SportDailyDetail detail : (List<SportDailyDetail>) this.mSportDailyDetailList) {
                    // Passes 1 for every uploaded detail. The first update that changes no row
                    // sets code to 2002 and stops the loop, so the details after it are not
                    // updated.
                    if (this.client.store.updateDetailSyncType(detail, 1) <= 0) {
                        code = 2002;
                        break;
                    }
                }
            }
            // code is a local variable. After a 2002 store failure, the result handed to the
            // handler still carries the server's code.
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][list:" + listArray.toString() + "][response:" + responseStr + "] put daily sport deail succeed");
                return;
            }
            // The logged code is either the server's nonzero code or 2002 from the store loop.
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][list:" + listArray.toString() + "][response:" + responseStr + "] put daily sport deail failed (" + code + ")");
        } catch (Exception e) {
            // If the exception came before parseJson, result is still the empty BaseResponse. If
            // it came from a store update, result already holds the parsed reply.
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] daily sport deail failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
