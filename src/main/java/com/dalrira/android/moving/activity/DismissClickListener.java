/*
 * Button handler that cancels the dialog, so the dialog's cancel listener, if any, runs before the
 * dialog closes.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;

    DismissClickListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
