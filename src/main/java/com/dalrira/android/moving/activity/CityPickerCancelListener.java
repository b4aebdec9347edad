/*
 * Cancel button of the city picker dialog; it only cancels the dialog, so the activity's province,
 * city and user info stay untouched.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class CityPickerCancelListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;

    CityPickerCancelListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
