/*
 * Runs when the reveal animation started by RevealCallback ends. It hides the reveal layout, makes
 * its background transparent, resets revealStarted and starts the tracking service.
 */
package com.dalrira.android.moving.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RevealAnimationListener extends AnimatorListenerAdapter {
    final RevealCallback owner;

    RevealAnimationListener(RevealCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.activity.revealLayout.setVisibility(8);
        this.owner.activity.revealLayout.setBackgroundColor(0);
        this.owner.activity.revealStarted = false;
        this.owner.activity.startTrackingService();
    }
}
