/*
 * When the slide animation ends, clears the screen lock flag and resizes the second map view to
 * fill its parent with a 350dp bottom margin.
 */
package com.dalrira.android.moving.activity;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.dalrira.android.common.util.SDKUtils;

class SlideAnimatorListener implements Animator.AnimatorListener {
    final SportTaskActivity activity;

    SlideAnimatorListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With screenLocked cleared, later map taps make MapClickListener hide the message layout.
        this.activity.screenLocked = false;
        // -1 is MATCH_PARENT for both the width and the height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.bottomMargin = SDKUtils.dpToPx(this.activity, 350.0f);
        this.activity.mapView2.setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
