/*
 * Drives the countdown before a run: each tick plays the number sound at that index. On finish,
 * the display is reset, and a visible reveal layout is shrunk away with a circular reveal while
 * the go sound plays. The tracking service starts when the reveal ends, through
 * RevealAnimationListener, or at once on API levels below 21.
 */
package com.dalrira.android.moving.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationUtils;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.view.CountdownHelper;

class RevealCallback implements CountdownHelper.CountdownListener {
    final SportTaskActivity activity;

    RevealCallback(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(21)
    public void onCountdownFinish() {
        this.activity.resetDisplay();
        this.activity.countdownController = null;
        // If the reveal layout is missing or not VISIBLE, nothing below runs, so the tracking
        // service is not started from here.
        if (this.activity.revealLayout != null && this.activity.revealLayout.getVisibility() == 0) {
            // the reveal shrinks towards a point 72dp above the bottom centre of the screen
            int centerX = this.activity.screenWidth / 2;
            int centerY = this.activity.screenHeight - SDKUtils.dpToPx(this.activity.getApplicationContext(), 72.0f);
            // The radius is the larger of the distances from the centre to the top-left and the
            // bottom-right corners. For a 1080x1920 layout at the origin with a centre of (540,
            // 1704), these are about 1787 and 582, so 1787 is used.
            float finalRadius = (float) Math.max((float) Math.hypot((double) (centerX - this.activity.revealLayout.getLeft()), (double) (centerY - this.activity.revealLayout.getTop())),
                    Math.hypot((double) (this.activity.revealLayout.getRight() - centerX), (double) (this.activity.revealLayout.getBottom() - centerY)));
            if (Build.VERSION.SDK_INT >= 21) {
                // finalRadius is passed as the start radius and 50 as the end radius, so the
                // circle shrinks to 50 pixels over 400 ms.
                Animator revealAnim = ViewAnimationUtils.createCircularReveal(this.activity.revealLayout, centerX, centerY, finalRadius, 50.0f);
                revealAnim.setDuration(400);
                revealAnim.setInterpolator(AnimationUtils.loadInterpolator(this.activity, R.interpolator.reveal_scalein));
                revealAnim.addListener(new RevealAnimationListener(this));
                revealAnim.start();
            } else {
                this.activity.revealLayout.setVisibility(8);
                this.activity.revealLayout.setBackgroundColor(0);
                this.activity.revealStarted = false;
                this.activity.startTrackingService();
            }
            // The go sound plays as the reveal begins, not when it ends.
            this.activity.soundManager.playSound(AppConstants.SOUND_KEY_GO);
        }
    }

    @Override
    public void onCountdownTick(int index) {
        // index must be a valid position in numberSoundKeys.
        this.activity.soundManager.playSound(this.activity.numberSoundKeys[index]);
    }
}
