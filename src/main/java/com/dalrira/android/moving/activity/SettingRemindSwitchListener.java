/*
 * Saves the night sport switch state to MovingConfig, then sets the sync flag to false and starts
 * a SETTING backup. This runs on every checked-state change, including changes set from code.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

final class SettingRemindSwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingRemindSwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
        MovingConfig.getInstance(activity.getApplicationContext()).setNightSportOn(status);
        MovingConfig.getInstance(activity.getApplicationContext()).setSyncSetting(false);
        SyncAgent.getInstance(activity.getApplicationContext()).backup3(SyncType.SETTING, null);
    }
}
