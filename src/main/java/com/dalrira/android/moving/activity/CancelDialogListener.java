/*
 * Button handler that cancels its dialog, so any cancel listener set on that dialog runs before
 * the dialog closes.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SportTaskActivity activity;

    CancelDialogListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
