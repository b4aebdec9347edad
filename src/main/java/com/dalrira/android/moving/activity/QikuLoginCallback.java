/*
 * Receives the outcome of the login started by QikuLoginClickListener and reports it to that
 * listener's LoginActivity. A result logs the bundle and passes it to loginWithThirdParty under
 * the tag qiku, with the bundle's code entry as the auth code. Errors and cancels hide the loading
 * view and show a toast.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class QikuLoginCallback implements ThirdPartyAccount.LoginCallback {
    final QikuLoginClickListener clickListener;

    QikuLoginCallback(QikuLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle result) {
        Logger.logInfo("LoginActivity", "QikuLogin (onResult) result:" + result);
        String authCode = BundleUtil.getBundleString(result, "code");
        clickListener.activity.loginWithThirdParty("qiku", result, authCode);
    }

    @Override
    public void onError(String error) {
        // Hides the loading view that the click listener turned on before calling login.
        clickListener.activity.setLoadingVisible(false);
        clickListener.activity.showToastResId(R.string.login_failed);
        Logger.logWarn("LoginActivity", "QikuLogin (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        clickListener.activity.setLoadingVisible(false);
        clickListener.activity.showToastResId(R.string.login_cancel);
        Logger.logDebug("LoginActivity", "QikuLogin (onCancel)");
    }

}
