/*
 * Holds a user-info result code and message fixed at construction, for delivery to a
 * ResultListener owner.
 */
package com.dalrira.android.moving.common.http;

import android.os.Handler;

class GetUserInfoCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    GetUserInfoCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.message = message;
    }

    /**
     * dispatch calls this directly, or posts it to the handler when one was given.
     */
    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.message);
    }
}
