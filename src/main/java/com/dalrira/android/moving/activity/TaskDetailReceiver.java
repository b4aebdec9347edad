/*
 * Broadcast receiver that hands every intent it receives to the detail activity's handleIntent.
 * The filter it is registered with decides what arrives.
 */
package com.dalrira.android.moving.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskDetailReceiver extends BroadcastReceiver {
    final TaskDetailActivity activity;

    TaskDetailReceiver(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.handleIntent(intent);
    }
}
