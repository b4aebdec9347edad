/*
 * Handles the server reply to an account bind. The loading indicator is hidden in every case. Code
 * 0 then shows the success toast and reloads the account list, and any other code shows the
 * message the server returned.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;

class BindResultCallback implements HttpCallbacks.ResultListener {
    final BindAccountActivity activity;

    BindResultCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        activity.setLoadingVisible(false);
        if (code == 0) {
            activity.showToastResId(R.string.bind_succeed);
            activity.loadAccounts();
        } else {
            activity.showToast(msg);
        }
    }
}
