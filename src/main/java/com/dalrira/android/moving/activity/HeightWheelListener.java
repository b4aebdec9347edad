/*
 * Listens to a 3D wheel and, unless PersonalInfoActivity.ignoreChanges is set, stores 115 plus the
 * wheel's new value in the activity's heightBase field.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class HeightWheelListener implements OnIndexChangeListener {
    final PersonalInfoActivity activity;

    HeightWheelListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(View wheel, int index, int newValue) {
        // Changes are ignored while ignoreChanges is set.
        if (!activity.ignoreChanges) {
            // Offset of 115: a newValue of 60 stores 175.
            activity.heightBase = 115 + newValue;
        }
    }
}
