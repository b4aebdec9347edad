package com.dalrira.android.moving.common.http;

import android.os.Handler;

/**
 * Fixes code and message when built, so later changes to WsApi's shared fields do not alter what
 * onResult receives.
 */
class CheckQtCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    CheckQtCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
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
