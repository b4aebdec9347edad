/*
 * Exit confirmation handler. It resets the stored MovingConfig state, finishes the home activity
 * reached through the ExitOperation owner, and then ends the whole process with System.exit(0), so
 * the reset has to come first.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.common.state.MovingConfig;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity.ExitOperation owner;

    ExitDialogListener(HomeActivity.ExitOperation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MovingConfig.getInstance(owner.activity).reset();
        owner.activity.finish();
        System.exit(0);
        dialog.dismiss();
    }
}
