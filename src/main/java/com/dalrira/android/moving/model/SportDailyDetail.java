/*
 * Per-day detail record that adds an int time field to SportDaily's set. fromJson reads only date,
 * time and steps from a network object, leaving duration, distance and calories at 0. toString
 * writes every field as a string under sumTime/sumStep/sumDistance/calorie, with "minute" for
 * time. toNetJson writes the network keys duration/steps/distance/calories/time, so the two
 * outputs use different key sets.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDailyDetail {
    private static final String TAG = "SportDailyDetail";
    private String date;
    private long duration;
    private long steps;
    private double calories;
    private double distance;
    /**
     * Read from the network key "time"; toNetJson writes it back under "time" and toString under
     * "minute".
     */
    private int time;

    /**
     * Reads date, time and steps in that order. A failure at one key leaves that field and the
     * later ones at their defaults, and the instance is still returned.
     */
    public static SportDailyDetail fromJson(JSONObject jsonObject){
        SportDailyDetail sportDaily = new SportDailyDetail();
        try {
            sportDaily.setDate(jsonObject.getString("date"));
            sportDaily.setTime(jsonObject.getInt("time"));
            sportDaily.setSteps(jsonObject.getLong("steps"));
        } catch (Throwable e) {
            Logger.logWarn(TAG, "toSportDailyFromNet failed(Throwable)", e);
        }
        return sportDaily;
    }
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", date + "");
            jsonObject.put("sumTime", duration + "");
            jsonObject.put("sumStep", steps + "");
            jsonObject.put("sumDistance", distance + "");
            jsonObject.put("calorie", calories + "");
            jsonObject.put("minute", time + "");
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put SportDaily failed(JSONException)", e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns the JSONObject rather than its string form. Distance and calories go through
     * StringUtils.formatDouble with 5 as the second argument, while the other fields are plain
     * string concatenations.
     */
    public JSONObject toNetJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", date + "");
            jsonObject.put("duration", duration + "");
            jsonObject.put("steps", steps + "");
            jsonObject.put("distance", StringUtils.formatDouble(distance,5));
            jsonObject.put("calories", StringUtils.formatDouble(calories,5));
            jsonObject.put("time", time + "");
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put NetSportDaily failed(JSONException)", e);
        }
        return jsonObject;
    }
}
