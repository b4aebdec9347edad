/*
 * Receives the outcome of a QQ login made for account binding. A result bundle goes to bindAccount
 * under the "qq" type, while an error or a cancel only shows a toast and logs.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class QqBindCallback implements ThirdPartyAccount.LoginCallback {
    final BindAccountActivity activity;

    QqBindCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Bundle result) {
        Logger.logInfo("BindAccountActivity", "QQBind (onResult) result:" + result);
        this.activity.bindAccount("qq", result, "");
    }

    @Override
    public void onError(String error) {
        // Unlike SinaBindCallback, the error and cancel paths here leave the loading indicator as
        // it is.
        this.activity.showToastResId(R.string.bind_failed);
        Logger.logWarn("BindAccountActivity", "QQBind (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        this.activity.showToastResId(R.string.bind_cancel);
        Logger.logDebug("BindAccountActivity", "QQBind (onCancel)");
    }
}
