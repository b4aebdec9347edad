/*
 * Requests the base medal list for a given h_ver with a signed GET and parses the reply as a
 * MedalResponse. When the server code is 0 and the list is non-empty, the medals are saved to the
 * client's store. Every outcome is only logged: a failed save is logged as 2002, but the result
 * the handler receives still carries the server's code.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;
import com.dalrira.android.moving.model.MedalBean;

import java.util.List;

/**
 * Fetches the base medal list for h_ver and, on success, inserts the medals into the local store.
 */
class GetHonourListTask extends Executor.RunNoThrowable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * Selects which medal list to fetch.
     */
    final String h_ver;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    /**
     * The parameters come in the order Q, h_ver, T, while the fields declare Q, T, h_ver. Callers
     * must pass h_ver before T.
     */
    GetHonourListTask(HttpClient2 client, String Q, String h_ver, String T, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.h_ver = h_ver;
        this.T = T;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void rundo() {
        // Default result passed to the handler when the request fails before a response is parsed.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "gethonourlist");
            transporter.addQueryParam("Q", this.Q);
            // h_ver is sent as a query parameter but not signed.
            transporter.addQueryParam("h_ver", this.h_ver);
            transporter.addSignParam("method", "gethonourlist");
            transporter.addSignParam("Q", this.Q);
            // The signing key is a constant prefix followed by T.
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler gets a plain BaseResponse, not a MedalResponse.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get base medal list failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // From here the handler receives a MedalResponse, even if parseJson throws part-way
            // through.
            result = new MedalResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            // Any non-zero server code skips the store entirely and falls through to the warning
            // below.
            if (code == 0) {
                List<MedalBean> medalList = ((MedalResponse) result).getMedals();
                // A null or empty list is logged and skipped, leaving the stored medals untouched.
                if (medalList == null || medalList.size() == 0) {
                    Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get base medal list null ignore(" + code + ")");
                    return;
                } else if (this.client.store.saveMedals(medalList)) {
                    Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get base medal list insert to sql succeed(" + code + ")");
                    return;
                } else {
                    Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get base medal list insert to sql failed (2002)");
                    return;
                }
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get base medal list failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            // Exceptions from building, sending, parsing or saving all end up here and are only
            // logged.
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get base medal list failed(Exception)", e);
        } finally {
            // Reached on every path, including the early returns, so the handler is called exactly
            // once.
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
