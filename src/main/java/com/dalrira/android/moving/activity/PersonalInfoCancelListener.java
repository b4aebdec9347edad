/*
 * Closes a personal info dialog through cancel, so no edited value reaches the activity's user
 * info and nothing is saved.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

final class PersonalInfoCancelListener
        implements DialogInterface.OnClickListener{

    PersonalInfoCancelListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    final PersonalInfoActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
