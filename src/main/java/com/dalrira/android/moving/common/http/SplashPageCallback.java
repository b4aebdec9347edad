package com.dalrira.android.moving.common.http;

import android.os.Bundle;
import android.os.Handler;

/**
 * Built by getTaskList with a null name. Passes code and the shared Bundle, possibly null, to
 * onResult.
 */
class SplashPageCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner;

    final Bundle data;

    SplashPageCallback(com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner, String name, Handler handler, BasicWsApi.Listener listener, int code, Bundle data) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.data = data;
    }

    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.data);
    }
}
