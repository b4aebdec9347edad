/*
 * Confirms the height dialog. It stops wheel updates, closes the dialog, copies the activity's
 * heightBase into userInfo and into the height row as text, then saves the info.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

final class PersonalInfoConfirmListener
        implements DialogInterface.OnClickListener{

    PersonalInfoConfirmListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    final PersonalInfoActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Wheel listeners that check ignoreChanges stop writing to the activity's fields from this
        // point on.
        activity.ignoreChanges = true;
        dialogInterface.dismiss();
        activity.userInfo.setHeight(activity.heightBase);
        activity.heightItem.setValue(String.valueOf(activity.heightBase));
        activity.saveInfo();
    }
}
