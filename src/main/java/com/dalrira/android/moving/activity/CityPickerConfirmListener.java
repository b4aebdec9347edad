/*
 * Confirm button of the city picker. It joins the activity's province and city, writes the result
 * into the user info and the city row, then saves the info.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.common.Logger;

class CityPickerConfirmListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;

    CityPickerConfirmListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before dismissing so that listeners which check ignoreChanges, such as the height
        // and age wheels, skip any further updates.
        activity.ignoreChanges = true;
        dialog.dismiss();

        Logger.logInfo("PersonalInfoActivity", "[ mCurrentProviceName : " + activity.province + "][ mCurrentCityName : "
                + activity.city + "]");

        // Plain concatenation with no separator between province and city.
        String city = activity.province + activity.city;
        activity.userInfo.setCity(city);
        activity.cityItem.setValue(city);
        activity.saveInfo();
    }
}
