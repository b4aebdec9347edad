/*
 * Turns each animated step value into the circle's sweep angle, computed as the fraction of
 * newSteps times 360, and redraws.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;

class TaskCircleAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CustomTaskCircle owner;
    final float oldSteps;
    final float newSteps;

    TaskCircleAnimUpdateListener(CustomTaskCircle owner, float oldSteps, float newSteps) {
        this.owner = owner;
        this.oldSteps = oldSteps;
        this.newSteps = newSteps;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Frames above either oldSteps or newSteps are ignored. With newSteps 8000, a value of
        // 2000 gives a 90-degree sweep.
        if (value <= oldSteps && value <= newSteps) {
            owner.sweepAngle = value * 1.0f / (newSteps * 1.0f) * 360.0f;
            owner.invalidate();
        }
    }
}
