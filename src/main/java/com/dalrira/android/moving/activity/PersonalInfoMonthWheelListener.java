/*
 * Stores the month picked on the month wheel, unless ignoreChanges is set. Index 0 stores month 1.
 * It then calls setDayWheel with the day wheel given at construction, the current year and the new
 * month.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;

final class PersonalInfoMonthWheelListener
        implements OnIndexChangeListener{

    PersonalInfoMonthWheelListener(PersonalInfoActivity activity, Wheel3DView dayWheel){
        this.activity = activity;
        this.dayWheel = dayWheel;
    }

    final PersonalInfoActivity activity;

    final Wheel3DView dayWheel;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.month = newIndex + 1;
            activity.setDayWheel(dayWheel, activity.year, activity.month);
        }
    }
}
