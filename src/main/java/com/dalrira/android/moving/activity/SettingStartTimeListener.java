/*
 * Handles the night mode start time picker. It stores the picked time as hour*100+minute in the
 * activity and MovingConfig and shows the range with the current end time. It then opens the end
 * time picker, so start and end are picked in that order.
 */
package com.dalrira.android.moving.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;

final class SettingStartTimeListener
        implements TimePickerDialog.OnTimeSetListener{

    SettingStartTimeListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        // For example, 22:30 becomes 2230. The range text below compares it with the end time
        // stored earlier.
        activity.nightStartTime = i * 100 + i1;
        MovingConfig.getInstance(activity.getApplicationContext()).setNightModeStartTime(activity.nightStartTime);
        StringBuilder builder = new StringBuilder();
        // A start after the end wraps past midnight. Start 2230 with end 700 shows "22:30--", the
        // next-day label, then "7:00". An equal start and end shows as a same-day range.
        if (activity.nightStartTime <= activity.nightEndTime) {
            builder.append(activity.nightStartTime / 100);
            builder.append(':');
            builder.append(activity.nightStartTime % 100 < 10 ? "0" : "").append(activity.nightStartTime % 100);
            builder.append("--");
            builder.append(activity.nightEndTime / 100);
            builder.append(':');
            builder.append(activity.nightEndTime % 100 < 10 ? "0" : "").append(activity.nightEndTime % 100);
        } else {
            builder.append(activity.nightStartTime / 100);
            builder.append(':');
            builder.append(activity.nightStartTime % 100 < 10 ? "0" : "").append(activity.nightStartTime % 100);
            builder.append("--");
            builder.append(activity.getString(R.string.setting_nextday));
            builder.append(activity.nightEndTime / 100);
            builder.append(':');
            builder.append(activity.nightEndTime % 100 < 10 ? "0" : "").append(activity.nightEndTime % 100);
        }
        activity.nightSportView.setMsgText(builder.toString());
        // The range shown here uses the old end time until the end picker's listener rewrites it.
        activity.showNightEndPicker();
    }

}
