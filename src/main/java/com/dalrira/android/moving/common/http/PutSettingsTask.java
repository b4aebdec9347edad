/*
 * Posts the user's SportSettings to the user endpoint's putsettings method as one flat JSON body
 * and hands a BaseResponse to mHttpResultFutureHandler. It takes its own transporter from
 * client.buildRequest, so it holds no class lock and touches no shared transporter field. The
 * handler receives the fresh empty BaseResponse on a transport error or an early exception, and
 * the parsed one once a response text has been read. No local settings are written on any path.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.model.SportSettings;

import org.json.JSONObject;

/**
 * Sends the user's sport settings to the user endpoint as one flat JSON object.
 */
class PutSettingsTask implements Runnable {
    final HttpClient2 client;
    /**
     * Q identifies the account in the query and the signature, and T is appended to the signing
     * key, so both must belong to the same login.
     */
    final String Q;
    final String T;
    final SportSettings settingData;
    final String prefix;
    /**
     * Receives exactly one onResult per run, from the finally block.
     */
    final HttpResultFutureHandler mHttpResultFutureHandler;

    PutSettingsTask(HttpClient2 client, String Q, String T, SportSettings settingData, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.settingData = settingData;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void run() {
        // Created up front so that the finally block always has a non-null result to pass on.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("POST");
            transporter.appendPath("moving/api/user");
            transporter.addQueryParam("method", "putsettings");
            transporter.addQueryParam("Q", this.Q);
            transporter.addSignParam("method", "putsettings");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            JSONObject bodyJson = new JSONObject();
            // Each server key is filled from the getter paired with it here. Changing a pairing
            // changes what the server receives under that key.
            bodyJson.put("dailywalktarget", this.settingData.getMode());
            // Booleans are sent as the strings "1" and "0", not as JSON true/false.
            bodyJson.put("alarm", this.settingData.isAutoPause() ? "1" : "0");
            // Values built with "" + are sent as JSON strings, while getMode, getLevel and
            // getSensitivity are put as they are returned.
            bodyJson.put("alarmtime", "" + this.settingData.getInterval());
            bodyJson.put("countdown", this.settingData.isLocationEnabled() ? "1" : "0");
            bodyJson.put("countdownnum", this.settingData.getLevel());
            bodyJson.put("nightmode", this.settingData.isKeepScreenOn() ? "1" : "0");
            bodyJson.put("nightstarttime", "" + this.settingData.getGoal());
            bodyJson.put("nightendtime", "" + this.settingData.getFrequency());
            bodyJson.put("steplength", this.settingData.getSensitivity());
            bodyJson.put("onlywlansync", this.settingData.isVibrate() ? "1" : "0");
            // The full body is logged at info level before it is sent.
            Logger.logInfo("HttpController", "bodyJson=" + bodyJson.toString());
            transporter.setBody(bodyJson.toString());
            HttpResponse2 response = transporter.execute2();
            // costTime is measured after execute2, so it covers building and sending but not
            // parsing.
            long costTime = System.currentTimeMillis() - startTime;
            // No local state changes here. On a transport error the handler gets the unparsed
            // BaseResponse.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] put setting data failed(" + error + ")");
                // A return inside try still runs the finally block, so the handler is called on
                // this path too.
                return;
            }
            String responseStr = transporter.getResponseText();
            // A new BaseResponse is built for the parse, and the handler gets this object, in
            // whatever state it is, if parseJson or getCode throws.
            result = new BaseResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            // Example: a reply whose code is 0 is logged as succeed. Any other code, such as 3, is
            // logged with the raw response text and is still handed on.
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] put setting data succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] put setting data failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "]  put setting data failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
