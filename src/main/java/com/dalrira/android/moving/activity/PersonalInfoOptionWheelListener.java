/*
 * Sets the activity's city from the city wheel, unless ignoreChanges is set. The new index picks
 * an entry from the array that citiesByProvince maps to the current province.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class PersonalInfoOptionWheelListener
        implements OnIndexChangeListener{

    PersonalInfoOptionWheelListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    final PersonalInfoActivity activity;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.city = activity.citiesByProvince.get(activity.province)[newIndex];
        }
    }
}
