/*
 * Refreshes the home screen when the system date changes. The receiver ignores every action except
 * ACTION_DATE_CHANGED and hands a DateChangedTask to Executor. That task posts three calls to the
 * activity's main looper: reload the sport records, refresh the task list and show the calories
 * tip. Posting through a Handler on the main looper makes these UI calls run on the main thread,
 * whatever thread Executor uses.
 */
package com.dalrira.android.moving.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.RunNoThrowable;
import com.dalrira.android.common.util.StringUtils;

class DateChangeReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    DateChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action is dropped before the comparison.
        if (!StringUtils.isEmpty(action)) {
            if (StringUtils.isEqual(action, Intent.ACTION_DATE_CHANGED)) {
                Executor.execute(new DateChangedTask(this));
            }
        }
    }

    static final class DateChangedTask implements Runnable {
        final DateChangeReceiver receiver;

        DateChangedTask(DateChangeReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            final HomeActivity activity = receiver.activity;
            new Handler(activity.getMainLooper()).post(new RunNoThrowable() {

                @Override
                public void rundo() {
                    activity.reloadSportRecord();
                    activity.refreshTaskList();
                    activity.showCaloriesTip();
                }
            });
        }
    }
}
