/*
 * Confirm action for abandoning a running sport task. It sends the tracking service a type 2
 * request, then stops that service and closes the activity.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;

import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.Logger;

class CancelTaskAction extends SportTaskActivity.DialogCallback {
    final SportTaskActivity activity;

    CancelTaskAction(SportTaskActivity activity) {
        // DialogCallback is an inner class of SportTaskActivity, so its constructor needs an
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Logger.logInfo("SportTaskActivity", "Sure Cancel Task");
        Intent intent = new Intent(this.activity, SportTaskService.class);
        intent.putExtra("type", 2);
        this.activity.startService(intent);
        this.activity.stopService(new Intent(this.activity, SportTaskService.class));
        this.activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
