/*
 * Turns the daily sport alarm on or off. It saves the switch state, sets the sync flag to false
 * and starts a SETTING backup, then cancels or schedules the daily alarm.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

final class SettingReminderSwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingReminderSwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton check, boolean b) {
        MovingConfig.getInstance(activity.getApplicationContext()).setSportAlarmOn(b);
        MovingConfig.getInstance(activity.getApplicationContext()).setSyncSetting(false);
        SyncAgent.getInstance(activity.getApplicationContext()).backup3(SyncType.SETTING, null);
        // The alarm time comes from sportTime as hour*100+minute. For example, 930 schedules 9:30.
        // Turning the switch off cancels the alarm instead.
        if (!b) {
            SportUtil.cancelDailyAlarm(activity.getApplicationContext());
        } else {
            SportUtil.scheduleDailyAlarm(activity.getApplicationContext(), activity.sportTime / 100, activity.sportTime % 100);
        }
    }
}
