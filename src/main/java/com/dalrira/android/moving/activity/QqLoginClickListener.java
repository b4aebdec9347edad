/*
 * Starts the login. It hides the loading view, registers a new QqLoginCallback on the client, then
 * calls login with the activity and the scope string all.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.account.ThirdPartyAccount;

class QqLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ThirdPartyAccount loginClient;

    QqLoginClickListener(LoginActivity activity, ThirdPartyAccount loginClient) {
        this.activity = activity;
        this.loginClient = loginClient;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadingVisible(false);
        loginClient.setCallback(new QqLoginCallback(this));
        loginClient.login(activity, "all");
    }
}
