/*
 * Saves the WLAN-only sync choice from the switch state, then sets the sync flag to false and
 * starts a SETTING backup. As with any Android check listener, this also runs when the checked
 * state is set from code.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

final class SettingNotifySwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingNotifySwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MovingConfig.getInstance(activity.getApplicationContext()).setOnlyWlanSync(b);
        MovingConfig.getInstance(activity.getApplicationContext()).setSyncSetting(false);
        SyncAgent.getInstance(activity.getApplicationContext()).backup3(SyncType.SETTING, null);
    }
}
