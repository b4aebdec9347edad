/*
 * Positive button handler that passes a click on to the DialogCallback's onConfirm. Subclasses
 * such as CancelTaskAction and StopTaskAction put their action there.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;
    final SportTaskActivity.DialogCallback callback;

    PositiveClickListener(SportTaskActivity activity,
            SportTaskActivity.DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback, the click does nothing.
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }
}
