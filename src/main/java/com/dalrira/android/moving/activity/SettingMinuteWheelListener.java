/*
 * Replaces the minutes of sportTime with the wheel index and keeps the hour, unless ignoreChanges
 * is set. For example, sportTime 930 and index 15 give 100*9+15 = 915.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class SettingMinuteWheelListener
        implements OnIndexChangeListener{

    SettingMinuteWheelListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.sportTime = 100 * (activity.sportTime / 100) + newIndex;
        }
    }
}
