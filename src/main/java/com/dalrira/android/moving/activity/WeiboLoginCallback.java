/*
 * Reports the outcome of the login started by WeiboLoginClickListener to its LoginActivity. A
 * result bundle is logged and passed to loginWithThirdParty under the tag sina with an empty auth
 * code. Errors and cancels hide the loading view, show a toast and log.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class WeiboLoginCallback implements ThirdPartyAccount.LoginCallback {
    final WeiboLoginClickListener clickListener;

    WeiboLoginCallback(WeiboLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle result) {
        Logger.logInfo("LoginActivity", "WeiBoLogin (onResult) result:" + result);
        clickListener.activity.loginWithThirdParty("sina", result, "");
    }

    @Override
    public void onError(String error) {
        // Hides the loading view that the click listener showed before calling login.
        clickListener.activity.setLoadingVisible(false);
        clickListener.activity.showToastResId(R.string.login_failed);
        Logger.logWarn("LoginActivity", "WeiboLogin (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        clickListener.activity.setLoadingVisible(false);
        clickListener.activity.showToastResId(R.string.login_cancel);
        Logger.logDebug("LoginActivity", "WeiboLogin (onCancel)");
    }

}
