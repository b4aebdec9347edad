/*
 * Writes the switch state directly to the show-address setting in MovingConfig. It starts no
 * backup and leaves the sync flag unchanged.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;

final class SettingPrivacySwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingPrivacySwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MovingConfig.getInstance(activity.getApplicationContext()).setShowAddress(b);
    }
}
