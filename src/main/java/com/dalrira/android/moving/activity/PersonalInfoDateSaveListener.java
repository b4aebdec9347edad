/*
 * Confirms the birthday dialog. It builds a yyyyMMdd string from the activity's year, month and
 * day and stores it as the birthday. When the string is exactly eight characters, it also shows
 * the date as yyyy-MM-dd in the birthday row and saves.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

final class PersonalInfoDateSaveListener
        implements DialogInterface.OnClickListener{

    PersonalInfoDateSaveListener(PersonalInfoActivity activity){
        this.activity = activity;
    }

    final PersonalInfoActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Logger.logInfo("PersonalInfoActivity", "[ year : " + activity.year + "]" + "[ month : " + activity.month + "]" + "[ day : " + activity.day + "]");
        activity.ignoreChanges = true;
        dialogInterface.dismiss();
        // Month and day are zero-padded to two digits and the year is not padded: year 1990, month
        // 3 and day 7 give "19900307".
        String dateStr = activity.year + (activity.month > 9 ? "" + activity.month : "0" + activity.month) + (activity.day > 9 ? "" + activity.day : "0" + activity.day);
        activity.userInfo.setBirthday(dateStr);
        // setBirthday has already run, so a year that is not four digits still reaches userInfo.
        // For example, year 0 gives "00307", with length 5, which skips the row update and the
        // save.
        if(!StringUtils.isEmpty(dateStr) && dateStr.length() == 8){
            String birthStr = dateStr.substring(0, 4) + "-"
                    + dateStr.substring(4, 6) + "-"
                    + dateStr.substring(6, 8);
            activity.birthdayItem.setValue(birthStr);
            activity.saveInfo();
        }
    }
}
