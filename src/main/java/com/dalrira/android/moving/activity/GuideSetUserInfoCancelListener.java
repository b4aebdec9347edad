/*
 * Dialog button handler that only cancels the dialog. None of the wheel values collected on the
 * activity are written to userInfo.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class GuideSetUserInfoCancelListener implements DialogInterface.OnClickListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoCancelListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
