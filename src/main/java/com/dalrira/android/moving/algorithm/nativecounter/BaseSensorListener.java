/*
 * Gives sensor listeners empty onSensorChanged and onAccuracyChanged bodies, so each subclass
 * overrides only the callback it needs.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public abstract class BaseSensorListener implements SensorEventListener {
    private static final String TAG = "UpdateLocalStepListener";

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
