/*
 * Starts the login. It shows the loading view, registers a new WeiboLoginCallback on the client,
 * then calls login with the activity wrapped in an Object array.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.account.ThirdPartyAccount;

class WeiboLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ThirdPartyAccount loginClient;

    WeiboLoginClickListener(LoginActivity activity, ThirdPartyAccount loginClient) {
        this.activity = activity;
        this.loginClient = loginClient;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadingVisible(true);
        loginClient.setCallback(new WeiboLoginCallback(this));
        loginClient.login(new Object[]{activity});
    }
}
