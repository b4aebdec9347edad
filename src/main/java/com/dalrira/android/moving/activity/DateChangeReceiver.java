package com.dalrira.android.moving.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.StringUtils;

class DateChangeReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    DateChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!StringUtils.isEmpty(action)) {
            if (StringUtils.isEqual(action, Intent.ACTION_DATE_CHANGED)) {
                Executor.execute(new DateChangedTask(this));
            }
        }
    }
}
