/*
 * Stores the value at the time wheel's selected index in the activity's pendingValue, which
 * TimeModeClickListener commits on confirm.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class TimeWheelListener implements OnIndexChangeListener {
    final SportTaskActivity activity;
    final Integer[] values;

    TimeWheelListener(SportTaskActivity activity, Integer[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onIndexChanged(View view, int wheelId, int index) {
        // index must lie within values, and the order of the array must match the wheel items.
        this.activity.pendingValue = this.values[index];
    }
}
