/*
 * Handles the HTTP result of a bind or unbind request. It hides the loading view, then on code 0
 * shows a success toast and reloads the accounts; any other code shows the server message.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;

class BindAccountCallback implements HttpCallbacks.ResultListener {
    final BindAccountActivity activity;

    BindAccountCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String message) {
        activity.setLoadingVisible(false);
        if (result == 0) {
            activity.showToastResId(R.string.bind_unbind_succeed);
            activity.loadAccounts();
        } else {
            activity.showToast(message);
        }
    }
}
