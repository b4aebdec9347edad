/*
 * Adapts the Qiku account SDK's result listener to the provider's own callback. Each of the three
 * SDK events is logged and then forwarded to provider.listener. The field is read again on every
 * event rather than cached, so a listener set on the provider later still receives results.
 */
package com.dalrira.android.common.account;

import android.os.Bundle;

import com.dalrira.android.moving.common.Logger;

class QikuLoginListener implements com.zalrelor.uac.android.api.OnResultListener {
    final QikuLoginProvider provider;

    QikuLoginListener(QikuLoginProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResult(Bundle bundle) {
        // Only the keys are logged so that tokens never reach the log
        Logger.logInfo("QikuAccount", "Qiku login (onResult) result : "
                + (bundle == null ? null : bundle.keySet()));
        // Checked on each event, so anything arriving while no listener is set is logged and then
        // dropped.
        if (provider.listener != null) {
            provider.listener.onResult(bundle);
        }
    }

    @Override
    public void onError(com.zalrelor.uac.android.api.ErrInfo errInfo) {
        Logger.logWarn("QikuAccount", "Qiku login (onError) error : "
                + errInfo.toString());
        // 登陆失败
        if (provider.listener != null) {
            provider.listener.onError(errInfo.toString());
        }
    }

    @Override
    public void onCancel() {
        Logger.logDebug("QikuAccount", "Qiku login (onCancel)");
        // 取消登陆
        if (provider.listener != null) {
            provider.listener.onCancel();
        }
    }
}
