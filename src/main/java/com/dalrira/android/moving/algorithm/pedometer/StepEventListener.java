/*
 * Passes each accelerometer event to a StepDetector and forwards its result to the listener with
 * the current time on every event. Most events forward 0, so listeners receive increments, not
 * totals.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.hardware.SensorEvent;

import com.dalrira.android.moving.algorithm.nativecounter.BaseSensorListener;
import com.dalrira.android.moving.algorithm.nativecounter.StepCounterBase;

public class StepEventListener extends BaseSensorListener {
    public static volatile StepEventListener instance;
    private static final String TAG = "QikuSensorEventListener";
    private StepCounterBase.StepListener listener;
    private StepDetector detector;

    private StepEventListener(StepCounterBase.StepListener listener) {
        this.listener = listener;
        detector = new StepDetector();
    }

    /**
     * Only the first listener passed is kept.
     */
    public static StepEventListener getInstance(StepCounterBase.StepListener listener) {
        if (instance == null) {
            instance = new StepEventListener(listener);
        }

        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int currentStep = detector.process(event);
        if (listener != null) {
            listener.onStep(currentStep, System.currentTimeMillis());
        }
    }

}
