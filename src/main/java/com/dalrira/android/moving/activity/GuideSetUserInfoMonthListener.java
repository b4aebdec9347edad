/*
 * Reacts to the month wheel by parsing the chosen months entry into genderIndex, which holds the
 * month number here. It then rebuilds the day wheel passed in at construction for currentYear and
 * that month, so the day list follows the month.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;

class GuideSetUserInfoMonthListener implements OnIndexChangeListener {
    
    final GuideSetUserInfoActivity activity;
    
    final Wheel3DView wheel;
    
    GuideSetUserInfoMonthListener(GuideSetUserInfoActivity activity, Wheel3DView wheel) {
        this.activity = activity;
        this.wheel = wheel;
    }
    
    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {
        activity.genderIndex = Integer.parseInt(activity.months[newIndex]);
        activity.setDayItems(wheel,activity.currentYear, activity.genderIndex);
    }
}
