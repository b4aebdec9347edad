/*
 * Shared base for step counters: a public listener, plus start and stop hooks that subclasses
 * override.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

public abstract class StepCounterBase {
    public StepListener listener;

    public void start() {

    }

    public void stop() {
    }

    public interface StepListener {
        void onStep(float steps, long timestamp);
    }
}
