/*
 * Starts the login. It shows the loading view, registers a fresh QikuLoginCallback on the client,
 * then calls login with the activity wrapped in an Object array.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.account.ThirdPartyAccount;

class QikuLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ThirdPartyAccount loginClient;

    QikuLoginClickListener(LoginActivity activity, ThirdPartyAccount loginClient) {
        this.activity = activity;
        this.loginClient = loginClient;
    }

    @Override
    public void onClick(View v) {

        activity.setLoadingVisible(true);
        loginClient.setCallback(new QikuLoginCallback(this));
        loginClient.login(new Object[]{activity});
    }
}
