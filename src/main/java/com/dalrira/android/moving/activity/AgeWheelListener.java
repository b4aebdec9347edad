/*
 * Listens to a 3D wheel and, unless PersonalInfoActivity.ignoreChanges is set, stores 25 plus the
 * wheel's new value in the activity's weightBase field.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class AgeWheelListener implements OnIndexChangeListener {
    final PersonalInfoActivity activity;

    AgeWheelListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(View wheel, int index, int newValue) {
        // Changes are ignored while ignoreChanges is set.
        if (!activity.ignoreChanges) {
            // Offset of 25: a newValue of 40 stores 65.
            activity.weightBase = 25 + newValue;
        }
    }
}
