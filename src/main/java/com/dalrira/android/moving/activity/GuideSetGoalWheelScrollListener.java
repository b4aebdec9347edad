/*
 * Marks the goal as chosen by the user: as soon as the wheel starts scrolling, isUserInfoDefault
 * is set false. The end of a scroll does nothing.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnScrollStateListener;

class GuideSetGoalWheelScrollListener implements OnScrollStateListener {
    
    final GuideSetGoalActivity activity;
    
    GuideSetGoalWheelScrollListener(GuideSetGoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStarted(View child) {
        activity.isUserInfoDefault = false;
    }

    @Override
    public void onScrollFinished(View child) {

    }
}
