/*
 * Holds the task view's animationRunning flag true from the start of an animation until its end.
 */
package com.dalrira.android.moving.view;

import android.animation.Animator;

class TaskViewAnimListener implements Animator.AnimatorListener {

    final CustomTaskView owner;

    TaskViewAnimListener(CustomTaskView customTaskView) {
        this.owner = customTaskView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animationRunning = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animationRunning = false;
    }

    /**
     * Cancel needs no handling here, since Animator.cancel() also calls onAnimationEnd, which
     * resets the flag.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
