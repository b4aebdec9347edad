/*
 * Replaces the hour part of sportTime, encoded as hour*100+minute, with the wheel index and keeps
 * the minutes, unless ignoreChanges is set. For example, sportTime 730 and index 9 give 930.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class SettingHourWheelListener
        implements OnIndexChangeListener{

    SettingHourWheelListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.sportTime = 100 * newIndex + activity.sportTime % 100;
        }
    }
}
