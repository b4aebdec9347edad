/*
 * Holds a sign-in code and message captured when built, so later parses of shared fields do not
 * change them.
 */
package com.dalrira.android.moving.common.http;

import android.os.Handler;

class SignInCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner;

    SignInCallback(com.dalrira.android.moving.common.http.HttpCallbacks.ResultListener owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.message = message;
    }

    /**
     * Runs on the handler's thread when one was given, otherwise on the thread that called
     * dispatch.
     */
    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.message);
    }

}
