/*
 * Turns screen events into the app's notification actions. Screen on requests live notification
 * updates, while screen off or unlock cancels the alarm, and the result is rebroadcast with the
 * given context.
 */
package com.dalrira.android.moving.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrira.android.moving.common.Logger;

public class SportScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "SportScreenReceiver";

    public SportScreenReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tagMsg = "[onReceive] [action : " + action + "]";
        Logger.logVerbose(TAG, tagMsg + " onReceive");

        Intent broadcastIntent = null;
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            broadcastIntent = new Intent("com.dalrira.android.moving.notify_show");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            broadcastIntent = new Intent("com.dalrira.android.moving.notify_alarm_cancel");
        }
        context.sendBroadcast(broadcastIntent);
    }
}
