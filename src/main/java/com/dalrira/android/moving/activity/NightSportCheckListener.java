/*
 * Persists the night sport switch: each check change writes the new state to MovingConfig, which
 * is obtained with the application context rather than the activity.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.moving.common.state.MovingConfig;

class NightSportCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NightSportActivity activity;

    NightSportCheckListener(NightSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MovingConfig.getInstance(activity.getApplicationContext()).setNightSportOn(isChecked);
    }
}
