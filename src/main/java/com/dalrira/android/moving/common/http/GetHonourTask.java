/*
 * Requests the user's medals with a signed POST. The query carries the method and Q, and a JSON
 * body carries onlynew and type. The reply is parsed into a MedalResponse and handed to the
 * handler, and the outcome is only logged.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;

import org.json.JSONObject;

/**
 * Fetches the user's medals with the gethonour method, sending onlynew and type in a JSON body.
 */
class GetHonourTask extends Executor.RunNoThrowable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * Sent as a string field of the JSON body, not as a query parameter.
     */
    final String onlynew;
    final String prefix;
    /**
     * Sent in the JSON body next to onlynew.
     */
    final String type;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    /**
     * The parameter order differs from the field order: type comes before prefix, so callers pass
     * onlynew, type, prefix.
     */
    GetHonourTask(HttpClient2 client, String Q, String T, String onlynew, String type, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.onlynew = onlynew;
        this.type = type;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    /**
     * Always reports to the handler exactly once, from the finally block.
     */
    @Override
    public void rundo() {
        // Default result passed on when the request fails before parsing.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("POST");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "gethonour");
            transporter.addQueryParam("Q", this.Q);
            // Only method and Q become sign parameters; onlynew and type are not added to the
            // signature.
            transporter.addSignParam("method", "gethonour");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            // Both values are put as Strings, so they appear as JSON strings even when they hold
            // digits.
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("onlynew", this.onlynew);
            bodyJson.put("type", this.type);
            // The body is set before execute2, so it goes out with this request.
            transporter.setBody(bodyJson.toString());
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler gets a plain BaseResponse, not a MedalResponse, so
            // callers must check the type before casting.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get user medal failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            // This replaces the result only after the transport succeeds. If parseJson throws, the
            // handler receives this MedalResponse as parsing left it.
            result = new MedalResponse();
            result.parseJson(responseStr);
            // Nothing is written locally here, and a non-zero code is only logged.
            int code = result.getCode();
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get user medal succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get user medal failed (" + code + ")");
        } catch (Exception e) {
            // Exceptions from building the body, sending or parsing are only logged; the finally
            // block still reports the result.
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get user medal failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
