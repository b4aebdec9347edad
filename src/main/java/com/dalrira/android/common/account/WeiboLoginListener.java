/*
 * Routes the Weibo SDK's three auth events to the provider's LoginCallback. The Bundle overload
 * goes to onResult, the com.sina.weibo.sdk.c.c overload goes to onError with its toString, and the
 * no-argument overload goes to onCancel. Each event is logged first, and the callback is read from
 * the provider at the moment the event arrives.
 */
package com.dalrira.android.common.account;

import android.os.Bundle;

import com.dalrira.android.moving.common.Logger;

class WeiboLoginListener implements com.sina.weibo.sdk.auth.b {
    final WeiboLoginProvider provider;

    WeiboLoginListener(WeiboLoginProvider provider) {
        this.provider = provider;
    }

    @Override
    public void a(Bundle bundle) {
        // Only the keys are logged so that tokens never reach the log
        Logger.logInfo("WeiboAccount", "Weibo login (onComplete)"
                + (bundle == null ? null : bundle.keySet()));
        if (provider.callback != null)
            provider.callback.onResult(bundle);
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c e) {
        Logger.logWarn("WeiboAccount", "Weibo login (onWeiboException)" + e.toString());
        if (provider.callback != null) {
            provider.callback.onError(e.toString());
        }
    }

    @Override
    public void a() {
        Logger.logDebug("WeiboAccount", "Weibo login (onCancel)");
        if (provider.callback != null)
            provider.callback.onCancel();
    }

}
