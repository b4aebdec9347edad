/*
 * Hides the float menu. The pending click is delivered when the hide animation starts, and the
 * menu is removed from the window when the animation ends; opened is true while the animation
 * runs.
 */
package com.dalrira.android.moving.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FloatMenuHideListener extends AnimatorListenerAdapter {

    final CustomFloatMenu owner;
    final View.OnClickListener clickListener;
    final View clickView;

    FloatMenuHideListener(CustomFloatMenu owner, View.OnClickListener listener, View view) {
        this.owner = owner;
        this.clickListener = listener;
        this.clickView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.opened = true;
        if (null != clickListener && null != clickView) {
            clickListener.onClick(clickView);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The owner is itself the View that was added to the window manager.
        owner.windowManager.removeViewImmediate(owner);
        owner.opened = false;
    }
}
