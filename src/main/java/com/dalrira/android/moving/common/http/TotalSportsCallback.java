/*
 * Captures a code and a Bundle at construction; the Bundle may be null. dispatch later forwards
 * both to a BundleCallback owner.
 */
package com.dalrira.android.moving.common.http;

import android.os.Bundle;
import android.os.Handler;

class TotalSportsCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner;

    final Bundle data;

    TotalSportsCallback(com.dalrira.android.moving.common.http.HttpCallbacks.BundleCallback owner, String name, Handler handler, BasicWsApi.Listener listener, int code, Bundle data) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.data = data;
    }

    /**
     * The Bundle is passed by reference, so any change made to it before delivery is visible here.
     */
    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.data);
    }
}
