package com.dalrira.android.moving.common.http;

import android.os.Handler;

/**
 * Delivers the bind result through onResult. onResult runs only when the listener given to the
 * base class is non-null.
 */
class BindCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    BindCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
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
