package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.http.HttpCallbacks;

import java.util.List;

/**
 * Handles the account list result of BindAccountActivity; on success the list is processed in the background.
 */
final class BindAccountLoadListener
        implements HttpCallbacks.HttpListCallback {

    BindAccountLoadListener(BindAccountActivity activity){
        this.activity = activity;}

    final BindAccountActivity activity;

    @Override
    public void onResult(int status, String msg, List<Bundle> dataList) {
        if (status == 0) {
            // Set before the background task starts.
            this.activity.loginPending = true;
            // The result list is handed to the background task.
            Executor.execute(new UpdateBindingsRunnable(this, dataList));
        } else {
            // On failure the server message is shown.
            this.activity.showToast(msg);
        }
    }
}
