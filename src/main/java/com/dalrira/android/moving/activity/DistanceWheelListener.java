/*
 * Stores the value at the distance wheel's selected index in the activity's pendingValue, which
 * DistanceModeClickListener later commits.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class DistanceWheelListener implements OnIndexChangeListener {
    final SportTaskActivity activity;
    final Integer[] values;

    DistanceWheelListener(SportTaskActivity activity, Integer[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onIndexChanged(View view, int wheelId, int index) {
        // index must lie within values, and the order of the array has to match the wheel items.
        this.activity.pendingValue = this.values[index];
    }
}
