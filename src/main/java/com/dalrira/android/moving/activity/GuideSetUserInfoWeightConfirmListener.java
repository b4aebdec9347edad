/*
 * Confirms the weight dialog by writing the pending wheel value, kept in minWidth by the weight
 * listener, into userInfo. It then refreshes the display and clears userInfoDefault.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

class GuideSetUserInfoWeightConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoWeightConfirmListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.userInfo.setWeight(activity.minWidth);
        activity.refreshWidth();
        activity.userInfoDefault = false;
    }
}
