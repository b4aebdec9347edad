/*
 * Closes a settings dialog through cancel without writing any value to MovingConfig or starting a
 * backup.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

final class SettingCancelListener
        implements DialogInterface.OnClickListener{

    SettingCancelListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
