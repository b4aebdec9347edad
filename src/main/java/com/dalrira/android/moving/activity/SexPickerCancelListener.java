/*
 * Cancel button of the sex picker dialog; it only cancels the dialog, so the stored gender and the
 * sex row stay unchanged.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class SexPickerCancelListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;

    SexPickerCancelListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
