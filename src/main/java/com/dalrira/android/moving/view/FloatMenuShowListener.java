/*
 * Shows the float menu by adding it to the window when its show animation starts, so the animation
 * plays on screen; opened stays true until the animation ends.
 */
package com.dalrira.android.moving.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dalrira.android.moving.common.Logger;

class FloatMenuShowListener extends AnimatorListenerAdapter {

    final CustomFloatMenu owner;

    FloatMenuShowListener(CustomFloatMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.opened = true;
        try {
            owner.windowManager.addView(owner, owner.layoutParams);
        } catch (Throwable e) {
            Logger.logWarn("CustomFloatMenu", "addView (Throwable)" + e);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.opened = false;
    }
}
