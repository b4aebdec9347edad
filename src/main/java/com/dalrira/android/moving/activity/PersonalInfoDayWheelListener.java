/*
 * Keeps the activity's day in step with the day wheel, unless ignoreChanges is set. Wheel indices
 * start at 0, so index 0 stores day 1 and index 30 stores day 31.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class PersonalInfoDayWheelListener
        implements OnIndexChangeListener{

    PersonalInfoDayWheelListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    final PersonalInfoActivity activity;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.day = newIndex + 1;
        }
    }
}
