/*
 * Stores the value picked on the countdown wheel in the activity, unless ignoreChanges is set. The
 * new index selects a string from countdownValues, and Integer.parseInt throws if that entry is
 * not a plain integer.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class SettingCountDownWheelListener
        implements OnIndexChangeListener{

    SettingCountDownWheelListener(SettingActivity activity, String[] countdownValues){
        this.activity = activity;
        this.countDownValues = countdownValues;
    }

    final SettingActivity activity;

    final String[] countDownValues;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.countdownSeconds = Integer.parseInt(countDownValues[newIndex]);
        }
    }
}
