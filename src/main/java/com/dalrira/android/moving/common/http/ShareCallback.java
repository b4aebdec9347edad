/*
 * Carries a share result's code and message, fixed at construction, to a ResultListener owner.
 */
package com.dalrira.android.moving.common.http;

import android.os.Handler;

class ShareCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    ShareCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.message = message;
    }

    /**
     * Reached only through dispatch, which skips it when no listener was given.
     */
    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.message);
    }
}
