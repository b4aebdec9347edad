/*
 * Receives the outcome of a Sina login made for account binding. A result bundle goes to
 * bindAccount under the "sina" type. An error or a cancel hides the loading indicator, shows a
 * toast and logs.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class SinaBindCallback implements ThirdPartyAccount.LoginCallback {
    final BindAccountActivity activity;

    SinaBindCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Bundle result) {
        Logger.logInfo("BindAccountActivity", "SinaBind (onResult) result:" + result);
        // This path leaves the loading indicator as it is.
        this.activity.bindAccount("sina", result, "");
    }

    @Override
    public void onError(String error) {
        this.activity.setLoadingVisible(false);
        this.activity.showToastResId(R.string.bind_failed);
        Logger.logWarn("BindAccountActivity", "SinaBind (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        this.activity.setLoadingVisible(false);
        this.activity.showToastResId(R.string.bind_cancel);
        Logger.logDebug("BindAccountActivity", "SinaBind (onCancel)");
    }
}
