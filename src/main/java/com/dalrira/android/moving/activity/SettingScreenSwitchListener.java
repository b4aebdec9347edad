/*
 * Turns the screen effect feature on or off. Turning it on shows the notification message in the
 * screen row, schedules the notification alarm and shows today's notification. Turning it off
 * hides the message, cancels that alarm and removes the notification. Only the local setting is
 * saved; no backup is started.
 */
package com.dalrira.android.moving.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.controller.NotificationHelper;

final class SettingScreenSwitchListener
        implements CompoundButton.OnCheckedChangeListener{

    SettingScreenSwitchListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MovingConfig.getInstance(activity.getApplicationContext()).setScreenEffectOpen(b);
        if (b) {
            activity.openScreenView.setClickableMsg(activity.getString(R.string.setting_open_screen_notification));
            SportUtil.scheduleNotificationAlarm(activity.getApplicationContext());
            NotificationHelper.getInstance(activity.getApplicationContext()).showTodayNotification();
        } else {
            // INVISIBLE hides the message but keeps its space, so the row layout does not shift
            // when the switch toggles.
            activity.openScreenView.setMsgVisibility(View.INVISIBLE);
            SportUtil.cancelNotificationAlarm(activity.getApplicationContext());
            NotificationHelper.getInstance(activity.getApplicationContext()).cancelNotification();
        }
    }
}
