/*
 * Confirm button of the weight wheel dialog. It stops wheel updates through ignoreChanges, stores
 * weightBase as the weight, shows it rounded and saves.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class WheelValueConfirmListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;

    WheelValueConfirmListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.ignoreChanges = true;
        dialog.dismiss();

        activity.userInfo.setWeight(activity.weightBase);

        // The row shows the weight passed through Math.round, so a fractional value such as 65.6
        // would read 66.
        activity.weightItem.setValue(String.valueOf(Math.round(activity.userInfo.getWeight())));
        activity.saveInfo();
    }
}
