/*
 * Confirms the sport reminder time. It stops wheel updates and closes the dialog. It shows
 * sportTime as H:MM in the time row, saves it, sets the sync flag to false and starts a SETTING
 * backup. It then moves the daily alarm to the new time only if the alarm is switched on.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

final class SettingSportTimeConfirmListener
        implements DialogInterface.OnClickListener{

    SettingSportTimeConfirmListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // After this, the hour and minute wheel listeners stop changing sportTime, so the value
        // shown and saved below stays fixed.
        activity.ignoreChanges = true;
        dialogInterface.dismiss();
        StringBuilder builder = new StringBuilder();
        builder.append(activity.sportTime / 100).append(':');
        // Minutes below 10 get a leading zero and the hour does not, so 705 shows as "7:05" and
        // 1930 as "19:30".
        builder.append(activity.sportTime % 100 >= 10 ? activity.sportTime % 100 : "0" + activity.sportTime % 100);

        activity.sportTimeView.setMsgText(activity.getString(R.string.setting_sport_time_notify_msg,
                builder.toString()));

        MovingConfig.getInstance(activity.getApplicationContext()).setSportAlarmTime(activity.sportTime);
        MovingConfig.getInstance(activity.getApplicationContext()).setSyncSetting(false);
        SyncAgent.getInstance(activity.getApplicationContext()).backup3(SyncType.SETTING, null);
        // When the reminder switch is off, only the stored time changes and no alarm is scheduled.
        if (MovingConfig.getInstance(activity.getApplicationContext()).isSportAlarmOn()) {
            SportUtil.scheduleDailyAlarm(activity.getApplicationContext(), activity.sportTime / 100, activity.sportTime % 100);
        }
    }
}
