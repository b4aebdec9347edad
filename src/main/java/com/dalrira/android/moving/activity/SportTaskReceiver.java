/*
 * Broadcast receiver that hands every intent it receives to the task activity's handleBroadcast.
 * Which actions arrive depends on the filter it is registered with.
 */
package com.dalrira.android.moving.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SportTaskReceiver extends BroadcastReceiver {
    final SportTaskActivity activity;

    SportTaskReceiver(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.handleBroadcast(intent);
    }
}
