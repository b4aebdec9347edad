/*
 * On each animation frame, stores the animator's value as the histogram's bar bottoms and redraws.
 * The animator must produce float[] values or the cast fails.
 */
package com.dalrira.android.moving.view;

import android.animation.ValueAnimator;

class HistogramAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HistogramView owner;

    HistogramAnimUpdateListener(HistogramView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.barBottoms = (float[]) animation.getAnimatedValue();
        owner.invalidate();
    }
}
