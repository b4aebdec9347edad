/*
 * Data record for one sport session. It holds identity and mode (taskId, type, state, status),
 * running totals (sumTime, sumStep, sumDistance), start and end times and addresses, and derived
 * figures such as calorie, maximum and average speed and the altitude range. RunningSportTask
 * extends it for the live run and exposes these fields under alias names. toString writes most
 * fields into a JSON string but leaves out taskId, status and avgSpeed.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SportTask {
    private static final String TAG = "SportTask";

    private static volatile SportTask currentTask = null;

    private long taskId;
    /**
     * A new task starts in the AppConstants.MODE_ZERO mode until setType is called.
     */
    private int type = AppConstants.MODE_ZERO;
    private int state;
    /**
     * RunningSportTask.setLocSource writes into this field.
     */
    private int status = 0;

    private long sumTime;
    private long sumStep;
    private double sumDistance;
    private long startTime;
    private long endTime;
    private String startAddress;
    private String endAddress;

    private double calorie;
    /**
     * RunningSportTask.setSpeed only ever raises this value, so it stays 0 until a positive speed
     * is reported.
     */
    private double maxSpeed;
    private double maxAltitude;
    private double minAltitude;
    private double avgSpeed;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSumTime() {
        return sumTime;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }

    public long getSumStep() {
        return sumStep;
    }

    public void setSumStep(long sumStep) {
        this.sumStep = sumStep;
    }

    public double getSumDistance() {
        return sumDistance;
    }

    public void setSumDistance(double sumDistance) {
        this.sumDistance = sumDistance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public double getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    @Override
    public String toString() {
        // Values keep their native types, unlike SportDaily's string values. A null startAddress
        // or endAddress removes that key instead of storing null. A NaN or infinite double makes
        // put throw, which skips the later puts, but the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("state", state);
            jsonObject.put("sumTime", sumTime);
            jsonObject.put("sumStep", sumStep);
            jsonObject.put("sumDistance", sumDistance);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("startAddress", startAddress);
            jsonObject.put("endAddress", endAddress);
            jsonObject.put("calorie", calorie);
            jsonObject.put("maxSpeed", maxSpeed);
            jsonObject.put("maxAltitude", maxAltitude);
            jsonObject.put("minAltitude", minAltitude);
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put SportTask failed(JSONException)", e);
        }
        return jsonObject.toString();
    }
}
