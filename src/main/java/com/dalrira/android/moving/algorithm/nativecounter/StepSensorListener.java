/*
 * Turns the cumulative hardware step-counter reading into a step delta for each event, keeping the
 * last reading and its time in the Move_step preferences. An event reports the rise since the
 * stored reading only if that reading was taken earlier today. Every event then overwrites the
 * stored pair, so a reading from an earlier day only becomes the new baseline.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEvent;

import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.common.state.DateUtil;

class StepSensorListener extends BaseSensorListener {
    private static final SharedPreferences prefs = MoveApplication
            .getAppContext()
            .getSharedPreferences("Move_step", Context.MODE_PRIVATE);

    private static final String TAG = "QikuSensorEventListener";

    private static volatile StepSensorListener instance;

    private StepCounterBase.StepListener listener;

    private StepSensorListener(StepCounterBase.StepListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first listener passed is kept.
     */
    public static StepSensorListener getInstance(StepCounterBase.StepListener listener) {
        if (instance == null) {
            instance = new StepSensorListener(listener);
        }

        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (TAG) {
            long lastTime = prefs.getLong("LastTime", 0);
            float lastStep = prefs.getFloat("LastStep", 0f);
            long now = System.currentTimeMillis();
            if (now > lastTime && now < DateUtil.getDayEndMillis()) {
                //old data, not count now
                if (lastTime > DateUtil.getDayStartMillis()) {
                    // Example: a stored 1200 and an event value of 1250 report 50. An event value
                    // below the stored one reports nothing and only becomes the new baseline.
                    if (event.values[0] >= lastStep) {
                        if (listener != null) {
                            listener.onStep(event.values[0] - lastStep, now);
                        }
                    }
                }
            }

            prefs.edit().putLong("LastTime", now).apply();
            prefs.edit().putFloat("LastStep", event.values[0]).apply();
        }
    }
}
