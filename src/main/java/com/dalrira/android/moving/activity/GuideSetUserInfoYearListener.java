/*
 * Reacts to the year wheel by storing the chosen years entry as a number in currentYear. It then
 * rebuilds the day wheel for that year and the month held in genderIndex.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;

class GuideSetUserInfoYearListener implements OnIndexChangeListener {
    
    final GuideSetUserInfoActivity activity;
    final Wheel3DView wheel;
    
    GuideSetUserInfoYearListener(GuideSetUserInfoActivity activity,Wheel3DView wheel) {
        this.activity = activity;
        this.wheel = wheel;
    }
    
    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {
        // Only the first four characters are parsed, so any text after the year in an entry is
        // ignored.
        activity.currentYear = Integer.parseInt(activity.years[newIndex].substring(0, 4));
        activity.setDayItems(wheel,activity.currentYear, activity.genderIndex);
    }
}
