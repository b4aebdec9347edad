/*
 * On any index change of the wheel it listens to, asks the activity to refresh the city wheel,
 * passing both the province and city wheels given at construction. The old and new index values
 * are not read here. Nothing happens while ignoreChanges is set.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;

final class PersonalInfoWheelRefreshListener
        implements OnIndexChangeListener{
    PersonalInfoWheelRefreshListener(PersonalInfoActivity activity,Wheel3DView provinceWheel, Wheel3DView cityWheel){
        this.activity = activity;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
    }

    final PersonalInfoActivity activity;

    final Wheel3DView provinceWheel;

    final Wheel3DView cityWheel;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.updateCityWheel(provinceWheel, cityWheel);
        }
    }
}
