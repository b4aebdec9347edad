/*
 * Forwards every login result, including code 0, unchanged to the home activity's
 * handleLoginError, which decides what each code means.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.common.http.HttpCallbacks;

class LoginResultListener implements HttpCallbacks.ResultListener {
    final HomeActivity.LoginOperation owner;

    LoginResultListener(HomeActivity.LoginOperation owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String msg) {
        owner.activity.handleLoginError(code, msg);
    }
}
