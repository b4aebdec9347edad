/*
 * Confirm action for ending a sport task. It shows the loading indicator and sends the tracking
 * service a type 5 request. Unlike CancelTaskAction, it neither stops the service nor finishes the
 * activity.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;

import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.Logger;

class StopTaskAction extends SportTaskActivity.DialogCallback {
    final SportTaskActivity activity;

    StopTaskAction(SportTaskActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Logger.logInfo("SportTaskActivity", "Sure Stop Task");
        this.activity.setLoadingVisible(true);
        Intent intent = new Intent(this.activity, SportTaskService.class);
        intent.putExtra("type", 5);
        this.activity.startService(intent);
    }

    @Override
    public void onCancel() {
    }
}
