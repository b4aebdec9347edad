/*
 * Stops the medal view's animations when the dialog this listener is set on is cancelled.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TaskDetailActivity activity;

    DialogCancelListener(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.medalView.stopAnimations();
    }
}
