/*
 * Starts the activity's countdown when the expand animation ends. Animator also calls
 * onAnimationEnd after a cancel, so a cancelled animation still starts the countdown.
 */
package com.dalrira.android.moving.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final SportTaskActivity activity;

    ExpandAnimatorListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.startCountdown();
    }
}
