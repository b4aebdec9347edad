package com.dalrira.android.moving.common.http;

import android.os.Bundle;
import android.os.Handler;

/**
 * Passes the activity-info code and Bundle to onResult. The Bundle is null before any parse.
 */
class ActivityInfoCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner;

    final Bundle data;

    ActivityInfoCallback(com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner, String name, Handler handler, BasicWsApi.Listener listener, int code, Bundle data) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.data = data;
    }

    @Override
    protected void onResult() {
        this.owner.onResult(code, data);
    }
}
