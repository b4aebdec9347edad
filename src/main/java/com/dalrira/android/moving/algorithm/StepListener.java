/*
 * Callback that takes a step count and the timestamp of the last step.
 */
package com.dalrira.android.moving.algorithm;

public interface StepListener {

    public void onStepChanged(int steps,long last_step_timestamp);
}
