/*
 * Ends one number's countdown animation by hiding its view and, for the last number only, telling
 * the helper's listener that the whole countdown has finished.
 */
package com.dalrira.android.moving.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class CountdownAnimListener implements Animation.AnimationListener {

    final CountdownHandler handler;
    final TextView view;
    /**
     * True only for the animation of the final number (1). CountdownHandler sets it from the
     * message's arg2.
     */
    final boolean visible;

    CountdownAnimListener(CountdownHandler handler, TextView view, boolean visible) {
        this.handler = handler;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        if (visible && null != handler.owner.listener) {
            handler.owner.listener.onCountdownFinish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
