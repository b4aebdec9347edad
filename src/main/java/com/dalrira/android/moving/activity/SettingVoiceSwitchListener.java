/*
 * Saves the voice switch state to MovingConfig. When the switch is turned on, it plays the
 * "open_voice" sound as an audible check; turning it off plays nothing.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;

final class SettingVoiceSwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingVoiceSwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MovingConfig.getInstance(activity.getApplicationContext()).setOpenSound(b);
        if (b) {
            activity.mediaSoundManager.playSound("open_voice");
        }
    }
}
