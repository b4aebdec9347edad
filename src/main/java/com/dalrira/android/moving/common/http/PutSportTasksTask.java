/*
 * Serializes a map of SportTask to trail lists into one JSON body under "list", posts it to the
 * sports endpoint's putsporttasks method, then passes a BaseResponse to mHttpResultFutureHandler.
 * It builds its own transporter through client.buildRequest, so it uses no shared transporter
 * state or class lock. Each map entry becomes one task object, with a "trails" array of points
 * when its list is non-empty. The handler gets either the untouched initial BaseResponse or the
 * one parsed from the reply.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads sport tasks in one POST "list" body, each task with its optional trail points.
 */
class PutSportTasksTask implements Runnable {
    final HttpClient2 client;
    final String Q;
    final String T;
    /**
     * Raw Map that run casts to Map<SportTask, List<TaskTrail>>, so its entries must have that
     * shape. An empty map sends {"list":[]}.
     */
    final Map sportTasks;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    PutSportTasksTask(HttpClient2 client, String Q, String T, Map sportTasks, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.sportTasks = sportTasks;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    /**
     * The handler is called exactly once, from the finally block. Nothing is written to the local
     * store on any path.
     */
    @Override
    public void run() {
        // Created before the try so the finally block has something to pass even when the request
        // is never sent.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("POST");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "putsporttasks");
            transporter.addQueryParam("Q", this.Q);
            transporter.addSignParam("method", "putsporttasks");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            JSONObject bodyJson = new JSONObject();
            JSONArray listArray = new JSONArray();
            // Keys must be SportTask and values List<TaskTrail> or null, and other types throw
            // ClassCastException into the catch block. The list follows the map's iteration order.
            for (Map.Entry<SportTask, List<TaskTrail>> entry : ((Map<SportTask, List<TaskTrail>>) this.sportTasks).entrySet()) {
                JSONObject taskJson = new JSONObject();
                SportTask task = entry.getKey();
                // taskid, type and state go in as the getters return them, and org.json keeps
                // their Java type in the output.
                taskJson.put("taskid", task.getTaskId());
                taskJson.put("type", task.getType());
                taskJson.put("state", task.getState());
                taskJson.put("duration", task.getSumTime());
                taskJson.put("steps", task.getSumStep());
                // Fractional values go through formatDouble with 5 as its second argument, while
                // the other fields are put as the getters return them.
                taskJson.put("distance", StringUtils.formatDouble(Double.valueOf(task.getSumDistance()), 5));
                taskJson.put("calories", StringUtils.formatDouble(Double.valueOf(task.getCalorie()), 5));
                taskJson.put("startime", task.getStartTime());
                taskJson.put("endtime", task.getEndTime());
                taskJson.put("startaddress", task.getStartAddress());
                taskJson.put("endaddress", task.getEndAddress());
                taskJson.put("maxaltitude", task.getMaxAltitude());
                taskJson.put("minaltitude", task.getMinAltitude());
                taskJson.put("maxspeed", StringUtils.formatDouble(Double.valueOf(task.getMaxSpeed()), 5));
                // maptype is filled from getStatus, so the value sent under maptype is the task's
                // status.
                taskJson.put("maptype", task.getStatus());
                // The task object is added to the array before its trails are attached. An
                // org.json array holds the object itself, so the later "trails" put still appears
                // in the serialized body.
                listArray.put(taskJson);
                List<TaskTrail> trails = entry.getValue();
                // For a null or empty trail list the "trails" key is left out entirely rather than
                // sent as an empty array.
                if (trails != null && trails.size() > 0) {
                    JSONArray trailArray = new JSONArray();
                    // Points keep the list's order, and tracktime comes from each point's
                    // getSumTime.
                    for (TaskTrail trail : trails) {
                        JSONObject pointJson = new JSONObject();
                        pointJson.put("altitude", trail.getAltitude());
                        pointJson.put("latitude", trail.getLatitude());
                        pointJson.put("longitude", trail.getLongitude());
                        pointJson.put("tracktime", trail.getSumTime());
                        trailArray.put(pointJson);
                    }
                    // Example: a task with two trail points gives {..., "trails":[{altitude,
                    // latitude, longitude, tracktime}, {...}]}.
                    taskJson.put("trails", trailArray);
                }
            }
            bodyJson.put("list", listArray);
            transporter.setBody(bodyJson.toString());
            HttpResponse2 response = transporter.execute2();
            // costTime stops after execute2, so it excludes parsing.
            long costTime = System.currentTimeMillis() - startTime;
            // On a transport error the handler gets the unparsed BaseResponse created at the
            // start.
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] put sport tasks failed(" + error + ")");
                return;
            }
            String responseStr = transporter.getResponseText();
            result = new BaseResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            if (code == 0) {
                // The log shows result.toString(), the parsed object, rather than the raw reply
                // text.
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] put sport tasks  succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + result.toString() + "] put sport tasks failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            // An exception while building the body, such as the ClassCastException from the map
            // cast, lands here before anything is sent, and the handler then gets the initial
            // BaseResponse.
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] put sport tasks failed(Exception)", e);
        } finally {
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
