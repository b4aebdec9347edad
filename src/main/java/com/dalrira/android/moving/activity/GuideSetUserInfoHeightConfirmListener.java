/*
 * Confirms the height dialog by copying the height last picked on the wheel, held in minHeight,
 * into userInfo. It then redraws it and clears userInfoDefault to mark the value as set by the
 * user.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class GuideSetUserInfoHeightConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoHeightConfirmListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userInfo.setHeight(activity.minHeight);
        activity.refreshHeight();
        activity.userInfoDefault = false;
    }
}
