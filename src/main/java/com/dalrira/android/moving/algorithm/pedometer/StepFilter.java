/*
 * Contract for filters that take one sensor event at a time and can be reset.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.hardware.SensorEvent;

/**
 * Step data filter
 */
public interface StepFilter {
    void reset();

    void filter(SensorEvent event);
}
