/*
 * Starts the login by calling login on the client with the scope string snsapi_userinfo twice.
 * Unlike the other login buttons, it sets no callback and leaves the loading view unchanged.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.account.ThirdPartyAccount;

class WeChatLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ThirdPartyAccount loginClient;

    WeChatLoginClickListener(LoginActivity activity, ThirdPartyAccount loginClient) {
        this.activity = activity;
        this.loginClient = loginClient;
    }

    @Override
    public void onClick(View v) {
        loginClient.login("snsapi_userinfo", "snsapi_userinfo");
    }
}
