/*
 * Handles the bundle returned after a login request. It hides the loading view, and on code 0
 * marks the first start as done in MovingConfig and passes the bundle to fetchUserInfo; any other
 * code shows a login-failed toast.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.state.MovingConfig;

class LoginDataCallback implements HttpCallbacks.BundleCallback {
    final LoginActivity activity;

    LoginDataCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Bundle data) {
        activity.setLoadingVisible(false);
        if (result == 0) {
            MovingConfig.getInstance(activity).markFirstStartDone();
            activity.fetchUserInfo(data);

        } else {
            activity.showToastResId(R.string.login_failed);
        }
    }
}
