/*
 * On code 0, reloads the locally stored personal info into PersonalInfoActivity. Any other code
 * only shows the returned message and does not touch the loading view.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.common.http.HttpCallbacks;

class PersonalInfoUpdateCallback implements HttpCallbacks.ResultListener {
    final PersonalInfoActivity activity;

    PersonalInfoUpdateCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String message) {
        if (result == 0) {
            activity.loadLocalInfo();
        } else {
            activity.showToast(message);
        }
    }
}
