/*
 * One stored trail sample of a task: a row id, the owning taskId, a position (longitude, latitude,
 * altitude) and the running totals at that point (sumTime, cumSteps, cumDistance, cumSpeed). All
 * are plain fields with getters and setters. toString writes them to a JSON string under short
 * keys, and sumTime is not included.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskTrail {
    private static final String TAG = "TaskTrail";

    private long id;
    private long taskId;
    private double longitude;
    private double latitude;
    private double altitude;

    private long sumTime;
    private long cumSteps;
    private double cumDistance;
    private double cumSpeed;

    public long getCumSteps() {
        return cumSteps;
    }

    public void setCumSteps(long cumSteps) {
        this.cumSteps = cumSteps;
    }

    public double getCumDistance() {
        return cumDistance;
    }

    public void setCumDistance(double cumDistance) {
        this.cumDistance = cumDistance;
    }

    public double getCumSpeed() {
        return cumSpeed;
    }

    public void setCumSpeed(double cumSpeed) {
        this.cumSpeed = cumSpeed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getSumTime() {
        return sumTime;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    @Override
    public String toString() {
        // Numbers are put with their native types. A NaN or infinite double throws and skips the
        // later keys; with a NaN altitude, for example, the result holds only id, taskId,
        // longitude and latitude.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("taskId", taskId);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("altitude", altitude);
            // These keys differ from the field names ("cSumStep" for cumSteps, "cSumDistance" for
            // cumDistance, "cSpeed" for cumSpeed), so any parser of this string must use them.
            jsonObject.put("cSumStep", cumSteps);
            jsonObject.put("cSumDistance", cumDistance);
            jsonObject.put("cSpeed", cumSpeed);
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put TaskTrail failed(JSONException)", e);
        }
        return jsonObject.toString();
    }
}
