/*
 * Negative button handler that passes a click on to the DialogCallback's onCancel, in the same way
 * as CancelActionClickListener.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;
    final SportTaskActivity.DialogCallback callback;

    NegativeClickListener(SportTaskActivity activity,
            SportTaskActivity.DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback, the click does nothing.
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
