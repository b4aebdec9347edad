/*
 * On each animation frame, passes the animator's current value to the history task view's
 * setStepValue. The animator must produce Float values.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;

class HistoryTaskAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final CustomHistoryTaskView owner;

    HistoryTaskAnimListener(CustomHistoryTaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        owner.setStepValue(value);
    }
}
