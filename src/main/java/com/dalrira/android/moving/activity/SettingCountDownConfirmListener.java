/*
 * Confirms the sport countdown dialog. It stops wheel updates and closes the dialog. It saves
 * countdownSeconds to MovingConfig, shows it in the countdown row's message, then sets the sync
 * flag to false and starts a SETTING backup.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

final class SettingCountDownConfirmListener
        implements DialogInterface.OnClickListener{

    SettingCountDownConfirmListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // From here on, the countdown wheel listener, which checks ignoreChanges, no longer
        // changes countdownSeconds.
        activity.ignoreChanges = true;
        dialogInterface.dismiss();
        MovingConfig.getInstance(activity.getApplicationContext()).setSportCountDown(activity.countdownSeconds);
        activity.sportCountdownView.setMsgText(activity.getString(R.string.setting_sport_count_down_msg,
                activity.countdownSeconds));
        // The sync flag is set to false before the SETTING backup starts. Every settings listener
        // here that backs up uses this same order.
        MovingConfig.getInstance(activity.getApplicationContext()).setSyncSetting(false);
        SyncAgent.getInstance(activity.getApplicationContext()).backup3(SyncType.SETTING, null);
    }
}
