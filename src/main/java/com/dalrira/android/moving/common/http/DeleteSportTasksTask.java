/*
 * Runnable that deletes a batch of sport tasks for user Q. It builds a signed POST to the sports
 * endpoint whose JSON body lists each task id, and parses the reply into a BaseResponse. When the
 * server returns code 0, it repeats the deletes in the client's local store. Whatever happens, the
 * finally block hands exactly one BaseResponse to the HttpResultFutureHandler. After a transport
 * error that response carries the transport code; after an exception it is the default object
 * created at the start.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deletes sport tasks on the server by id and, only after the server returns code 0, deletes the
 * same ids locally.
 */
class DeleteSportTasksTask implements Runnable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * Raw list whose elements are cast to Long as they are iterated; the same list drives both the
     * request body and the local deletes, so it has to stay unchanged while the task runs.
     */
    final List sportTaskIds;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    DeleteSportTasksTask(HttpClient2 client, String Q, String T, List sportTaskIds, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.sportTaskIds = sportTaskIds;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void run() {
        // This default result is the one handed over if an exception is thrown before any reply is
        // parsed.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            // The transporter is a local value from buildRequest rather than a shared field, and
            // this task takes no lock.
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("POST");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "deletesporttasks");
            transporter.addQueryParam("Q", this.Q);
            transporter.addSignParam("method", "deletesporttasks");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            JSONObject bodyJson = new JSONObject();
            JSONArray listArray = new JSONArray();
            // Elements must be Long. Each id is sent in its own {"taskid": id} object.
            for (Long taskId : (List<Long>) this.sportTaskIds) {
                JSONObject taskJson = new JSONObject();
                taskJson.put("taskid", taskId);
                listArray.put(taskJson);
            }
            // Example: ids 7 and 9 produce the body {"list":[{"taskid":7},{"taskid":9}]}.
            bodyJson.put("list", listArray);
            transporter.setBody(bodyJson.toString());
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            if (response.isError()) {
                int error = response.getErrorCode();
                // The transport error code is copied into the result so the handler can see it.
                // The sibling requests leave the default code instead.
                result.setCode(error);
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] delete sport tasks failed(" + error + ")");
                // This return still passes through finally, so the handler receives the result
                // holding the error code.
                return;
            }
            String responseStr = transporter.getResponseText();
            result = new BaseResponse();
            // parseJson fills the code from the reply text; a non-zero code is logged and handed
            // to the handler unchanged, with no local deletes.
            result.parseJson(responseStr);
            int code = result.getCode();
            if (code == 0) {
                // Local deletes run one at a time and their return values are ignored. If one
                // throws, the remaining ids are not deleted locally, even though the server has
                // already deleted them, and the exception is logged below.
                for (Long taskId : (List<Long>) this.sportTaskIds) {
                    this.client.store.deleteSportTask(taskId.longValue());
                }
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] delete sport tasks  succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] delete sport tasks failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] delete sport tasks failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
