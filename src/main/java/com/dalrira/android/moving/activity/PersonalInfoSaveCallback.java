/*
 * Handles the result of saving personal info. It hides the loading view and shows a success toast
 * on code 0; otherwise it reloads the personal info and shows the error message.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;

class PersonalInfoSaveCallback implements HttpCallbacks.ResultListener {
    final PersonalInfoActivity activity;

    PersonalInfoSaveCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String message) {
        activity.setLoadingVisible(false);
        if (resultCode == 0) {
            activity.showToastResId(R.string.personinfo_save_succeed);
        } else {
            activity.fetchPersonalInfo();
            activity.showToast(message);
        }
    }
}
