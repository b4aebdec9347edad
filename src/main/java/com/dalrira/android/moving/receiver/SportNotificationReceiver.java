/*
 * Drives the step notification from four custom actions: arm the notification alarm, attach the
 * shared step listener, cancel the alarm, and refresh today's notification. Nothing happens when
 * the screen effect setting is off or the sport task service is running.
 */
package com.dalrira.android.moving.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.controller.NotificationHelper;

public class SportNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "SportNotificationReceiver";
    /**
     * The listener is static so that a remove on alarm start or cancel targets the same object an
     * earlier show broadcast added, even across receiver instances.
     */
    public static SportDailyListener stepListener = new ControllerStepListener();

    public SportNotificationReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tagMsg = "[onReceive] [action : " + action + "]";
        Logger.logVerbose(TAG, tagMsg + " onReceive");

        if (!MovingConfig.getInstance(context.getApplicationContext()).isScreenEffectOpen()
                || SystemUtils2.isServiceRunning(context, "com.dalrira.android.moving.algorithm.service.SportTaskService")) {
            return;
        }

        if (action.equals("com.dalrira.android.moving.notify_alarm_start")) {
            // The listener is detached before the alarm is scheduled, so live pedometer callbacks
            // stop updating the notification while the alarm is armed.
            PedometerManage.getInstance(context).removeListener(stepListener);
            SportUtil.scheduleNotificationAlarm(context);
        } else if (action.equals("com.dalrira.android.moving.notify_show")) {
            PedometerManage.getInstance(context).addListener(stepListener);
        } else if (action.equals("com.dalrira.android.moving.notify_alarm_cancel")) {
            PedometerManage.getInstance(context).removeListener(stepListener);
            // The cancel path also detaches the listener, so neither the alarm nor live callbacks
            // update the notification afterwards.
            SportUtil.cancelNotificationAlarm(context);
        } else if (action.equals("com.dalrira.android.moving.notification")) {
            NotificationHelper.getInstance(context).showTodayNotification();
        }
    }
}
