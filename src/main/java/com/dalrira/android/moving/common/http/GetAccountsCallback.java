package com.dalrira.android.moving.common.http;

import android.os.Handler;

import java.util.List;

/**
 * accounts is a raw List handed to onResult as List<Bundle>. It is null when no "list" key has been
 * parsed.
 */
class GetAccountsCallback extends BasicWsApi.CallbackHandler {
    final int code;

    final String message;

    final List accounts;

    final com.dalrira.android.moving.common.http.HttpCallbacks.HttpListCallback owner;

    GetAccountsCallback(com.dalrira.android.moving.common.http.HttpCallbacks.HttpListCallback owner, String name, Handler handler, BasicWsApi.Listener listener, int code, String message, List accounts) {
        super(name, handler, listener);
        this.owner = owner;

        this.code = code;
        this.message = message;
        this.accounts = accounts;
    }

    @Override
    protected void onResult() {
        this.owner.onResult(this.code, this.message, this.accounts);
    }
}
