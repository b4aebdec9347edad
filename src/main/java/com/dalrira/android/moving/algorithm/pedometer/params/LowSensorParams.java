/*
 * The lowest threshold of the three sets, 0.1, so smaller departures from gravity still reach step
 * detection. It is mapped to one model.
 */
package com.dalrira.android.moving.algorithm.pedometer.params;

public class LowSensorParams extends SensorParams{
    @Override
    public double getThreshold() {
        return 0.1;
    }

    @Override
    public float getScale() {
        return 0.08f;
    }

    @Override
    public float getMinDelta() {
        return 0.03f;
    }

    @Override
    public float getNoise() {
        return 0.065f;
    }
}
