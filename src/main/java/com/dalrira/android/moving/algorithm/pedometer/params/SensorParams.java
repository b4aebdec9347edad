/*
 * Per-device pedometer tuning values. SensorParamsFactory picks the implementation by Build.MODEL.
 */
package com.dalrira.android.moving.algorithm.pedometer.params;

public abstract class SensorParams {
    public abstract double getThreshold();

    public abstract float getScale();

    public abstract float getMinDelta();

    public abstract float getNoise();
}
