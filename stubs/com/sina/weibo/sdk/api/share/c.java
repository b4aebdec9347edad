// Stand-in for the Weibo SDK's share response (com.sina.weibo.sdk.api.share.c, as the app calls it).
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/** b is the outcome: 0 shared, 1 cancelled, 2 failed. */
public class c {
    static final String KEY_CODE = "_weibo_resp_errcode";
    static final String KEY_MESSAGE = "_weibo_resp_errstr";
    static final String KEY_TRANSACTION = "_weibo_transaction";

    public int b;
    private final String message;
    private final String transaction;

    c(Bundle extras) {
        b = extras.getInt(KEY_CODE);
        message = extras.getString(KEY_MESSAGE);
        transaction = extras.getString(KEY_TRANSACTION);
    }

    /** Writes the response into bundle. */
    public void a(Bundle bundle) {
        bundle.putInt(KEY_CODE, b);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
