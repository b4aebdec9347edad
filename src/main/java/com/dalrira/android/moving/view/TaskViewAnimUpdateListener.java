/*
 * Shifts each animated value by a fixed offset before showing it as the step text. An animated
 * value of 150 with an offset of 1000 shows 1150.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;

class TaskViewAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CustomTaskView owner;
    final float offset;

    TaskViewAnimUpdateListener(CustomTaskView customTaskView, float offset) {
        this.owner = customTaskView;
        this.offset = offset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        value += offset;
        owner.setStepText(value);
    }
}
