/*
 * Exit button handler that stops the tracking service and closes the task screen. Unlike
 * CancelTaskAction, it sends the service no typed request first.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalrira.android.moving.algorithm.service.SportTaskService;

class ExitTaskClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;

    ExitTaskClickListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.stopService(new Intent(this.activity, SportTaskService.class));
        this.activity.finish();
    }
}
