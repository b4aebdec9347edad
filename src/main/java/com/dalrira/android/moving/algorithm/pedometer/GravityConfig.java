/*
 * Holds the gravity magnitude that step detection compares readings against, stored as
 * ACCE_GRAVITY in the PedometerConfig preferences, and the SensorParams for the device. While
 * gravity still has its default value, onSensorEvent passes accelerometer events to a
 * MovingAverageFilter. It adopts and saves the first steady average that the filter produces.
 * setGravity keeps inverseGravity in step with gravity.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.content.SharedPreferences;
import android.hardware.SensorEvent;

import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.algorithm.pedometer.params.SensorParams;
import com.dalrira.android.moving.algorithm.pedometer.params.SensorParamsFactory;

public class GravityConfig {
    private static final String TAG = "PedometerEnv";

    private static volatile GravityConfig instance = null;
    private static volatile SensorParams params = null;

    private float gravity;

    private float inverseGravity;
    private boolean initialized = false;
    private MovingAverageFilter filter;

    private GravityConfig() {
        initialized = false;
        filter = new MovingAverageFilter();
        gravity = getPrefs().getFloat("ACCE_GRAVITY", 9.812345F);
        // A stored value at or below 1.0 is treated as invalid and replaced with the default.
        if (this.gravity <= 1.0F)
            this.gravity = 9.812345F;
        inverseGravity = 1.0F / this.gravity;
    }

    public static GravityConfig getInstance() {
        if (instance == null) {
            synchronized (GravityConfig.class) {
                instance = new GravityConfig();
            }
        }
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return MoveApplication.getAppContext().getSharedPreferences("PedometerConfig", 0);
    }

    /**
     * Picks the device's SensorParams on first use and caches it for every later call.
     */
    public static SensorParams getParams() {
        if (params == null) {
            params = SensorParamsFactory.getParamsForDevice();
        }

        return params;
    }

    public float getGravity() {
        return gravity;
    }

    public void setGravity(float gravity) {
        getPrefs().edit().putFloat("ACCE_GRAVITY", gravity).apply();
        this.gravity = gravity;
        inverseGravity = 1.0F / this.gravity;
    }

    public float getInverseGravity() {
        return inverseGravity;
    }

    public void onSensorEvent(SensorEvent event) {
        // Calibration runs only while gravity equals the default, so a stored calibrated value
        // skips it. The filter's average keeps the value set by reset until a full steady window
        // completes, so this inequality catches the first real average.
        if (!this.initialized && this.gravity == 9.812345F) {
            filter.filter(event);
            if (filter.getAverage() != 9.812344551086426D) {
                this.setGravity((float) filter.getAverage());
                this.initialized = true;
            }
        }
    }

}
