/*
 * Commits the birthday picked on the year, month and day wheels. It reads the values their
 * listeners left on the activity in currentYear, genderIndex and unitIndex.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.common.Logger;

class GuideSetUserInfoDateConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoDateConfirmListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Logger.logInfo("GuideSetUserInfoActivity", "[ year : " + activity.currentYear + "][ month : "
                + activity.genderIndex + "][ day : " + activity.unitIndex + "]");
        // Month and day are zero-padded to two digits, so year 1990, month 3 and day 7 give
        // "19900307".
        String month = activity.genderIndex > 9 ? "" + activity.genderIndex : "0" + activity.genderIndex;
        String day = activity.unitIndex > 9 ? "" + activity.unitIndex : "0" + activity.unitIndex;
        final String CurBirth = "" + activity.currentYear + month + day;
        activity.userInfo.setBirthday(CurBirth);
        activity.refreshBirthday();
        dialog.dismiss();
        // Clearing userInfoDefault marks the user info as edited by the user.
        activity.userInfoDefault = false;
    }
}
