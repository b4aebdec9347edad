/*
 * Handles the outcome of binding a qiku account. A result forwards its bundle and the "code"
 * string to bindAccount. Error and cancel hide the loading indicator, show a toast and log.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.account.ThirdPartyAccount.LoginCallback;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

class QikuBindCallback implements LoginCallback {
    
    final BindAccountActivity activity;
    
    QikuBindCallback(BindAccountActivity activity) {
       this.activity =  activity;
        
    }

    @Override
    public void onResult(Bundle data) {
        Logger.logInfo("BindAccountActivity", "QikuBind (onResult) result:" + data);
        // Only "code" is pulled out here, but the full bundle is still passed on, so bindAccount
        // receives every returned value.
        final String code = BundleUtil.getBundleString(data, "code");
        activity.bindAccount("qiku", data, code);
    }

    @Override
    public void onError(String error) {
        activity.setLoadingVisible(false);
        activity.showToastResId(R.string.bind_failed);
        Logger.logWarn("BindAccountActivity", "QikuBind (onError) error:" + error);
    }

    @Override
    public void onCancel() {
        activity.setLoadingVisible(false);
        activity.showToastResId(R.string.bind_cancel);
        Logger.logDebug("BindAccountActivity", "QikuBind (onCancel)");
    }
}
