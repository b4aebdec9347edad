/*
 * Stores the selected day on the activity in unitIndex as a 1-based number, where the date confirm
 * step reads it. Wheel index 0 becomes day 1 and index 30 becomes day 31.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class GuideSetUserInfoDayListener implements OnIndexChangeListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoDayListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {
        activity.unitIndex = newIndex+1;
    }
}
