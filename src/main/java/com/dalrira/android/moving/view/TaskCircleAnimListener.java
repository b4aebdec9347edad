/*
 * Holds the circle's animationBlocked flag true for the span of an animation, from its start until
 * its end.
 */
package com.dalrira.android.moving.view;

import android.animation.Animator;

class TaskCircleAnimListener implements Animator.AnimatorListener {

    final CustomTaskCircle owner;

    TaskCircleAnimListener(CustomTaskCircle owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animationBlocked = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animationBlocked = false;
    }

    /**
     * Nothing to do here: Animator.cancel() also calls onAnimationEnd, which clears the flag.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
