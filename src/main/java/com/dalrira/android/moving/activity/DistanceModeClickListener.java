/*
 * Confirms the distance goal picked on the wheel. It copies the pending value into the activity's
 * distance goal and saves it to MovingConfig. It then switches the run mode to distance and
 * restyles the three mode buttons so that only the distance button looks active.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.MovingConfig;

class DistanceModeClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;

    DistanceModeClickListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingValue is the value the wheel last reported. TimeWheelListener writes the same
        // field, so the wheel on screen decides what the value means.
        this.activity.distanceGoal = this.activity.pendingValue;
        // the goal is picked in kilometres and stored in metres
        MovingConfig.getInstance(this.activity.getApplicationContext())
                .setRunModeDistance(this.activity.pendingValue * 1000);
        this.activity.runMode = AppConstants.STATUS_ONE;
        this.activity.distanceModeText.setTextColor(-855638017);
        this.activity.distanceModeText.setBackgroundResource(R.drawable.running_mode_button_bg);
        // For a goal of 5, the label is the distance type string, a colon, then the tip string
        // formatted with 5, and the config holds 5000.
        this.activity.distanceModeText.setText(this.activity.getString(R.string.sport_task_run_type_distance) +
                ":" + this.activity.getString(R.string.sport_task_run_mode_distance_tip, new Object[] { Integer.valueOf(this.activity.distanceGoal) }));
        this.activity.normalModeText.setTextColor(872415231);
        this.activity.normalModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
        this.activity.timeModeText.setTextColor(872415231);
        this.activity.timeModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
    }
}
