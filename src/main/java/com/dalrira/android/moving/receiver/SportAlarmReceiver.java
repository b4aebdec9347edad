/*
 * Handles the sport alarm broadcast by posting a reminder notification that opens the home screen
 * when tapped. The incoming context is stored in a field first, because both helper methods read
 * it from there.
 */
package com.dalrira.android.moving.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.HomeActivity;
import com.dalrira.android.moving.common.Logger;

public class SportAlarmReceiver extends BroadcastReceiver {

    private final String tag = "SportAlarmReceiver";
    private Context context;
    /**
     * Because the id is fixed, each alarm replaces the previous reminder instead of adding another
     * one.
     */
    private final int notifyId = 100001;

    public SportAlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo(tag, "start sport alarm.");
        this.context = context;
        showNotification();
    }

    private void showNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder defaultBuilder = new NotificationCompat.Builder(context);
        // Priority 0 is the default level, and defaults of -1 turn on all default sound, vibration
        // and lights. Auto-cancel removes the notification once it is tapped.
        defaultBuilder
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.move_sport_alarm_context))
                .setContentIntent(createPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setPriority(0)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(-1)
                .setSmallIcon(R.drawable.qk_moving_logo);
        nm.notify(notifyId, defaultBuilder.build());
    }

    private PendingIntent createPendingIntent(int flag) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot on every
        // call, updating it rather than creating a new one.
        return PendingIntent.getActivity(context, 1, intent, flag);
    }
}
