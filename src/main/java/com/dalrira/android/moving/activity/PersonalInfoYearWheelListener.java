/*
 * Stores the year picked on the year wheel, unless ignoreChanges is set, and calls setDayWheel
 * with the new year and the current month.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;

final class PersonalInfoYearWheelListener
        implements OnIndexChangeListener{

    PersonalInfoYearWheelListener(PersonalInfoActivity activity, Wheel3DView yearWheel){
        this.activity = activity;
        this.yearWheel = yearWheel;
    }

    final PersonalInfoActivity activity;

    final Wheel3DView yearWheel;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            // Only the first four characters of the chosen years entry are parsed. An entry
            // starting with 1990 gives 1990, and parseInt throws if those characters are not
            // digits.
            activity.year = Integer.parseInt(activity.years[newIndex].substring(0, 4));
            activity.setDayWheel(yearWheel, activity.year, activity.month);
        }
    }
}
