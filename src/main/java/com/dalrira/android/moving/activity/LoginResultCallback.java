/*
 * Handles the result of a login step. After hiding the loading view, code 0 shows a success toast,
 * starts a data sync on the activity and syncs medals; any other code shows the returned message.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.medal.MedalManager;

class LoginResultCallback implements HttpCallbacks.ResultListener {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String message) {
        activity.setLoadingVisible(false);
        if (result == 0) {
            // 登录成功,提示登陆成功
            activity.showToastResId(R.string.login_succeed);
            activity.syncData();
            MedalManager.syncMedalsWithVersion();
        } else {
            activity.showToast(message);
        }
    }
}
