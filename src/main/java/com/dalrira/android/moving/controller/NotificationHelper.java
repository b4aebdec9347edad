/*
 * Shows today's step and calorie totals in a single custom notification and can remove it again.
 * showTodayNotification reads today's SportDaily from MovingDatabase and hands it to
 * showNotification. That method fills a RemoteViews layout with steps, calories at zero decimals
 * and the current time, then posts it under one fixed id, so each call replaces the last. Tapping
 * the notification opens HomeActivity in a fresh task.
 */
package com.dalrira.android.moving.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.HomeActivity;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;

public class NotificationHelper {
    private Context context;

    /**
     * Holds an application context (see getInstance), so keeping the singleton does not keep an
     * Activity alive.
     */
    private volatile static NotificationHelper instance;

    /**
     * notify and cancel share this id, so at most one of these notifications exists at a time.
     */
    final static private int NOTIFICATION_ID = 0;

    private static int progressMax = 100;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * The context of the first call that creates the instance is the one kept; contexts passed
     * later are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                instance = new NotificationHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void showNotification(SportDaily daily) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.move_notification_view);

        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // NEW_TASK is needed to start an Activity from a non-Activity context, and with CLEAR_TASK
        // the tap replaces any existing task stack with HomeActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes it each time.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(false).setAutoCancel(false)
                .setContent(rv);
        builder.setSmallIcon(R.drawable.qk_moving_logo);
        Notification not = builder.build();
        // Assigned rather than OR-ed, so it replaces whatever flags build() set and leaves only
        // FLAG_NO_CLEAR.
        not.flags = Notification.FLAG_NO_CLEAR;
        not.contentIntent = pi;

        not.contentView.setTextViewText(R.id.tv_step, "" + daily.getSteps());
        not.contentView.setTextViewText(R.id.tv_calorie,
                "" + StringUtils.formatDecimal(daily.getCalories(), 0));
        // Shows when the notification was built, not when the daily totals were recorded.
        String time = DateUtil.formatTime(System.currentTimeMillis());
        not.contentView.setTextViewText(R.id.tv_time, time);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, not);
    }
    
    public void showTodayNotification(){
        SportDaily daily = MovingDatabase.getInstance(context).getDailySport(DateUtil.getToday());
        // With no row for today nothing is posted, and any notification already showing keeps its
        // old values.
        if(daily!=null){
            showNotification(daily);
        }
    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }
}
