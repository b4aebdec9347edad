/*
 * Fetches the user's settings with a signed GET on the user API and parses the reply into a
 * SettingResponse for the handler. Every outcome is only logged. Unlike the sibling tasks, this
 * class implements plain Runnable, so its entry point is run rather than rundo.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.SettingResponse;

/**
 * Fetches the user's settings. The parsed SettingResponse goes to the handler, and nothing is
 * stored locally.
 */
class GetSettingsTask implements Runnable {
    final HttpClient2 client;
    /**
     * Sent both as a query parameter and as a sign parameter.
     */
    final String Q;
    /**
     * Used only as the tail of the signing key.
     */
    final String T;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    GetSettingsTask(HttpClient2 client, String Q, String T, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    /**
     * The handler is called exactly once, from the finally block, on every path.
     */
    @Override
    public void run() {
        // Default result the handler gets when the request fails before parsing.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/user");
            transporter.addQueryParam("method", "getsettings");
            transporter.addQueryParam("Q", this.Q);
            // The sign parameters mirror the two query parameters exactly.
            transporter.addSignParam("method", "getsettings");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler receives a plain BaseResponse, so callers must
            // check for SettingResponse before casting.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get setting data failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // If parseJson throws, the handler still receives this SettingResponse as parsing left
            // it.
            result = new SettingResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            // A non-zero server code is only logged; the result carries it on to the handler.
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get setting data succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get setting data failed (" + code + ")");
        } catch (Exception e) {
            // Exceptions are logged with their stack trace. result is whatever was last assigned
            // before the throw.
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "]  get setting data failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
