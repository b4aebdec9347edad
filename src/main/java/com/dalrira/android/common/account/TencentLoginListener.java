/*
 * Receives QQ login outcomes from the Tencent SDK and forwards them to the provider's
 * LoginCallback. A successful response is converted from a JSONObject to a Bundle before onResult.
 * Conversion failures and SDK errors both reach onError as a string, and cancellation reaches
 * onCancel.
 */
package com.dalrira.android.common.account;

import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class TencentLoginListener implements com.tencent.tauth.IUiListener {
    final TencentLoginProvider provider;

    TencentLoginListener(TencentLoginProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onComplete(Object object) {
        // With no callback set, onComplete does nothing at all, not even log.
        if (provider.callback != null) {
            try {
                // The cast assumes a JSONObject; a ClassCastException or a conversion failure
                // falls into the catch below and is reported through onError.
                Bundle result = BundleUtil.jsonObjectToBundle(((JSONObject) object));
                // Only the keys are logged so that tokens never reach the log
                Logger.logInfo("TencentAccount", "Tencent login (onComplete) result : "
                        + (result == null ? null : result.keySet()));

                // An exception thrown by the callback's own onResult is caught below as well, so
                // the same callback then also receives onError.
                provider.callback.onResult(result);

            } catch (Throwable e) {
                Logger.logWarn("TencentAccount", "Tencent login(Throwable)" + e);
                // getMessage() may return null, so onError can receive null here.
                provider.callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Example: errorCode -1, errorMessage "x" and a null errorDetail give "code:-1, msg:x,
        // detail:null".
        String msg = "code:" + uiError.errorCode + ", msg:"
                + uiError.errorMessage + ", detail:"
                + uiError.errorDetail;
        Logger.logWarn("TencentAccount", "Tencent login (uiError) error : "
                + uiError);
        if (provider.callback != null) {
            provider.callback.onError(msg);
        }
    }

    @Override
    public void onCancel() {
        Logger.logDebug("TencentAccount", "Tencent login (onCancel)");
        if (provider.callback != null) {
            provider.callback.onCancel();
        }
    }

}
