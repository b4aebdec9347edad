/*
 * Reports the outcome of the login started by QqLoginClickListener to its LoginActivity. A result
 * bundle goes to loginWithThirdParty under the tag qq with an empty auth code, while errors and
 * cancels show a toast and log.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class QqLoginCallback implements ThirdPartyAccount.LoginCallback {
    final QqLoginClickListener clickListener;

    QqLoginCallback(QqLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle result) {
        Logger.logInfo("LoginActivity", "QQLogin (onResult) result:" + result);
        clickListener.activity.loginWithThirdParty("qq", result, "");
    }

    @Override
    public void onError(String error) {
        // Unlike the other login callbacks, errors and cancels here leave the loading view as it
        // is.
        clickListener.activity.showToastResId(R.string.login_failed);
        Logger.logWarn("LoginActivity", "QQLogin (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        clickListener.activity.showToastResId(R.string.login_cancel);
        Logger.logDebug("LoginActivity", "QQLogin (onCancel)");
    }

}
