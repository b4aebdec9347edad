/*
 * Handles the night mode end time picker. It stores the picked time as hour*100+minute in the
 * activity and MovingConfig. It shows the start-to-end range in the night row, with a next-day
 * label when the range crosses midnight, then calls forceLightMode.
 */
package com.dalrira.android.moving.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;

final class SettingEndTimeListener
        implements TimePickerDialog.OnTimeSetListener {

    SettingEndTimeListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        // For example, 7:05 is stored as 705 and 23:30 as 2330, so later code splits the time with
        // / 100 and % 100.
        activity.nightEndTime = i * 100 + i1;
        MovingConfig.getInstance(activity.getApplicationContext()).setNightModeEndTime(activity.nightEndTime);
        StringBuilder builder = new StringBuilder();
        // A start at or before the end is a same-day range, such as 8:00--22:00. A start of 2230
        // with an end of 700 wraps, giving "22:30--", the next-day label, then "7:00".
        if (activity.nightStartTime <= activity.nightEndTime) {
            builder.append(activity.nightStartTime / 100);
            builder.append(':');
            // Only minutes get a leading zero, so 7:05 shows as "7:05" and hours are never padded.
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
        // forceLightMode runs only after the end time is set, which is the last step when the
        // start picker chains to this one.
        activity.forceLightMode();
    }
}
