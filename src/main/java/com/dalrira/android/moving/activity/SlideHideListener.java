/*
 * When the slide view reports that it is hidden, removes the unlock layout (GONE) and slides the
 * lock layout into place.
 */
package com.dalrira.android.moving.activity;

import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dalrira.android.common.view.slidingview.SlideView;

class SlideHideListener implements SlideView.SlideListener {
    final SportTaskActivity activity;

    SlideHideListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideHide() {
        this.activity.unlockLayout.setVisibility(8);
        // translationY goes from the layout's height to 0, so the layout starts one full height
        // below its position and rises over 200 ms, speeding up as it goes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.activity.lockLayout, "translationY", new float[] { (float) this.activity.lockLayout.getHeight(), 0.0f });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(200).start();
    }
}
