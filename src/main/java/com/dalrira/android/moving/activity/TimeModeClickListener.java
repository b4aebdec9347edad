/*
 * Confirms the time goal picked on the wheel. The pending value becomes the time goal and is saved
 * to MovingConfig. The run mode switches to time, the time button is styled as active, and the
 * distance and normal buttons are dimmed.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.MovingConfig;

class TimeModeClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;

    TimeModeClickListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.timeGoal = this.activity.pendingValue;
        // Unlike the distance goal, no unit conversion is applied, so a goal of 30 is stored as
        // 30.
        MovingConfig.getInstance(this.activity.getApplicationContext()).setRunModeTime(this.activity.timeGoal);
        this.activity.runMode = AppConstants.STATUS_TWO;
        this.activity.timeModeText.setTextColor(-855638017);
        this.activity.distanceModeText.setTextColor(872415231);
        this.activity.normalModeText.setTextColor(872415231);
        this.activity.timeModeText.setBackgroundResource(R.drawable.running_mode_button_bg);
        // The label is the time type string, a colon, then the tip string formatted with the goal.
        this.activity.timeModeText.setText(this.activity.getString(R.string.sport_task_run_type_time) +
                ":" + this.activity.getString(R.string.sport_task_run_mode_time_tip, new Object[] { Integer.valueOf(this.activity.timeGoal) }));
        this.activity.distanceModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
        this.activity.normalModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
    }
}
