/*
 * Tuning for several listed models and for any model missing from the factory table. StepDetector
 * ignores magnitudes within its 0.15 threshold of gravity.
 */
package com.dalrira.android.moving.algorithm.pedometer.params;

public class DefaultSensorParams extends SensorParams {
    @Override
    public double getThreshold() {
        return 0.15;
    }

    @Override
    public float getScale() {
        return 0.095f;
    }

    @Override
    public float getMinDelta() {
        return 0.06f;
    }

    @Override
    public float getNoise() {
        return 0.075f;
    }
}
