package com.dalrira.android.moving.common.http;

import android.os.Handler;

/**
 * Carries the change-user-info result. Values are captured at construction and delivered through
 * onResult on the handler or the calling thread.
 */
class ChangeUserInfoCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    ChangeUserInfoCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.message = message;
    }

    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.message);
    }
}
