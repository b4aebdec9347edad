/*
 * Holds one day's totals (date, duration, steps, distance, calories) and moves them between three
 * forms. The network JSON object uses the keys duration, steps, distance and calories. The Bundle
 * and the JSON string from toString use sumTime, sumStep, sumDistance and calorie. Both factories
 * return an instance even when reading fails; it keeps the fields set before the failure, and the
 * rest stay at zero or null.
 */
package com.dalrira.android.moving.model;

import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDaily {
    private static final String TAG = "SportDaily";
    private String date;
    private long duration;
    private long steps;
    private double calories;
    private double distance;

    /**
     * Keys are read in order and the first missing or mistyped one throws. With no "steps" key,
     * for example, date and duration are set while steps, distance and calories stay at 0; a null
     * jsonObject yields an all-default instance.
     */
    public static SportDaily fromJson(JSONObject jsonObject){
        SportDaily sportDaily = new SportDaily();
        try {
            sportDaily.setDate(jsonObject.getString("date"));
            sportDaily.setDuration(jsonObject.getLong("duration"));
            sportDaily.setSteps(jsonObject.getLong("steps"));
            // Distance is read with getDouble, so a value of 3.7 is stored as 3.7.
            sportDaily.setDistance(jsonObject.getDouble("distance"));
            sportDaily.setCalories(jsonObject.getDouble("calories"));
        } catch (Throwable e) {
            Logger.logWarn(TAG, "toSportDailyFromNet failed(Throwable)", e);
        }
        return sportDaily;
    }

    /**
     * The numeric reads pass 0 as the fallback, while the date read passes none.
     */
    public static SportDaily fromBundle(Bundle bundle){
        SportDaily sportDaily = new SportDaily();
        try {
            sportDaily.setDate(BundleUtil.getBundleString(bundle, "date"));
            sportDaily.setDuration(BundleUtil.getBundleLong(bundle, "sumTime", 0));
            sportDaily.setSteps(BundleUtil.getBundleLong(bundle, "sumStep", 0));
            sportDaily.setDistance(BundleUtil.getBundleDouble(bundle,"sumDistance", 0));
            sportDaily.setCalories(BundleUtil.getBundleDouble(bundle,"calorie", 0));
        } catch (Throwable e) {
            Logger.logWarn(TAG, "parser failed(Throwable)", e);
        }
        return sportDaily;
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
            // Every value is stored as a string through concatenation, so a null date becomes
            // "null" and a distance of 3.7 becomes "3.7"; readers must parse them back.
            jsonObject.put("date", date + "");
            jsonObject.put("sumTime", duration + "");
            jsonObject.put("sumStep", steps + "");
            jsonObject.put("sumDistance", distance + "");
            jsonObject.put("calorie", calories + "");
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put SportDaily failed(JSONException)", e);
        }
        return jsonObject.toString();
    }

    /**
     * Uses the same keys fromBundle reads, so passing the result to fromBundle restores the same
     * values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        BundleUtil.putBundleString(bundle, "date", date);
        BundleUtil.putBundleLong(bundle,"sumTime", duration);
        BundleUtil.putBundleLong(bundle, "sumStep", steps);
        BundleUtil.putBundleDouble(bundle, "sumDistance", distance);
        BundleUtil.putBundleDouble(bundle, "calorie", calories);
        BundleUtil.putBundleString(bundle, "date", date);
        return bundle;
    }
}
