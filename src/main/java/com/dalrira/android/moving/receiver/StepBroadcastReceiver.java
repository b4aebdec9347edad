/*
 * Reacts to system events to keep step counting running and data current. Unlock or boot starts
 * the pedometer service if it is not running. Date change, boot, login and logout reload today's
 * record in the background. A connectivity change triggers a backup. On unlock it briefly attaches
 * a ReceiverStepListener and drops it after one second if no callback came.
 */
package com.dalrira.android.moving.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.RunNoThrowable;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.algorithm.service.PedometerService;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.controller.NotificationHelper;
import com.dalrira.android.moving.sync.SyncAgent;

public class StepBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "StepBroadcastReceiver";

    /**
     * Static so the five-second unlock debounce holds across receiver instances. The value -1
     * makes the first unlock always pass.
     */
    static long lastPresentMillis = -1;
    Context context;
    /**
     * Written by ReceiverStepListener and read by the one-second timeout. It is reset to false
     * before each listener registration.
     */
    boolean callbackReceived = false;
    /**
     * Bound to this receiver so its callback can set callbackReceived and remove itself using this
     * receiver's context.
     */
    SportDailyListener pedometerListener = new ReceiverStepListener(this);

    public StepBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Stored first because the helper methods, the listener and the posted tasks all read this
        // field.
        this.context = context;
        final String action = intent.getAction();
        final String tagMsg = "[onReceive] [action : " + action + "]";

        Logger.logVerbose(TAG, tagMsg + " onReceive");

        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_USER_PRESENT)
                    || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                if (!SystemUtils2.isServiceRunning(context, "com.dalrira.android.moving.algorithm.service.PedometerService")) {
                    Logger.logDebug(TAG, tagMsg + "start step active service");
                    startPedometerService();
                }
            }

            // Boot matches both this check and the service start above, so a boot broadcast starts
            // the service and also reloads today's cache.
            if (action.equals(Intent.ACTION_DATE_CHANGED)
                    || action.equals(Intent.ACTION_BOOT_COMPLETED)
                    || action.equals("com.dalrira.android.moving.logout")
                    || action.equals("com.dalrira.android.moving.login")) {
                // load today step db to daily cache
                Logger.logDebug(TAG, tagMsg + " InitDailyCacheStep");
                initDailyCache();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.logInfo(TAG, tagMsg + "sync data");
                // Backs up only when the network is reported available, so a connectivity change
                // that drops the network does nothing.
                if (SystemUtils2.isNetworkAvailable(context.getApplicationContext()))
                    SyncAgent.getInstance(context.getApplicationContext()).backupAll2(false, null);
            }

            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // register a listener to check step data
                if (!SystemUtils2.isServiceRunning(this.context, "com.dalrira.android.moving.algorithm.service.SportTaskService")) {

                    // For example, an unlock 3000 ms after the last one (3000 < 5000) returns
                    // here. Because lastPresentMillis is set inside the executor task, the window
                    // starts when that task runs.
                    if (System.currentTimeMillis() - lastPresentMillis < 5000) {
                        Logger.logInfo(TAG, tagMsg + "CurrentPresentTimeMillis  < 5 Sec");
                        return;
                    }

                    Executor.execute(new RunNoThrowable() {
                        @Override
                        public void rundo() {
                            lastPresentMillis = System.currentTimeMillis();

                            Logger.logInfo(TAG, tagMsg + "get Pedometer");
                            callbackReceived = false;
                            PedometerManage.getInstance(context).addListener(pedometerListener);
                            // The alarm start broadcast is sent only when the screen effect
                            // setting is on, which is the same setting SportNotificationReceiver
                            // checks before acting.
                            if (MovingConfig.getInstance(StepBroadcastReceiver.this.context.getApplicationContext()).isScreenEffectOpen()) {
                                Intent intent = new Intent("com.dalrira.android.moving.notify_alarm_start");
                                context.sendBroadcast(intent);
                            }
                        }
                    });


                    // Timeout guard: after 1000 ms, if the listener has not reported, it is
                    // removed so it does not stay registered. new Handler() uses the looper of the
                    // thread running onReceive.
                    new Handler().postDelayed(new RunNoThrowable() {
                        @Override
                        public void rundo() {
                            if (!callbackReceived) {
                                Logger.logInfo(TAG, "CallBackNull > 1 Sec");
                                PedometerManage.getInstance(context).removeListener(pedometerListener);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    private void initDailyCache() {
        Executor.execute(new RunNoThrowable() {
            @Override
            public void rundo() {
                // Today's record is loaded before the notification refresh in the same task, so
                // the two run in that order off the calling thread.
                PedometerManage.getInstance(context).initTodayRecord();
                if (MovingConfig.getInstance(context.getApplicationContext()).isScreenEffectOpen()) {
                    NotificationHelper.getInstance(context.getApplicationContext()).showTodayNotification();
                }
            }
        });
    }

    private void startPedometerService() {
        Intent intent = new Intent(context, PedometerService.class);
        context.startService(intent);
    }

}
