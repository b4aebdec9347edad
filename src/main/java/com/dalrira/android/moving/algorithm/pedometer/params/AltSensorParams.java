/*
 * Tuning mapped to one device model. Its 0.12 threshold sets how far the magnitude must differ
 * from gravity before StepDetector looks for steps.
 */
package com.dalrira.android.moving.algorithm.pedometer.params;

public class AltSensorParams extends SensorParams {
    @Override
    public double getThreshold() {
        return 0.12;
    }

    @Override
    public float getScale() {
        return 0.8f;
    }

    @Override
    public float getMinDelta() {
        return 0.03f;
    }

    @Override
    public float getNoise() {
        return 0.05f;
    }
}
