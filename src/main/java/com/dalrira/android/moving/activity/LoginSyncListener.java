/*
 * Tracks the data sync started after login and drives LoginActivity's loading view from it.
 * onStart and onComplete both show the loading view with the recovering text, so the screen stays
 * busy. Only onError hides it, broadcasts the login action, sets result 100002 and finishes the
 * activity.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.sync.SyncCallback;

class LoginSyncListener extends SyncCallback {
    final LoginActivity activity;

    LoginSyncListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart(int syncSource) {
        activity.setLoadingVisibleWithResId(true, R.string.home_recoverying);
        Logger.logInfo("LoginActivity", "login end sync all data " + "onBegin syncSource : " + syncSource);
    }

    @Override
    public void onError(int syncSource, int resultCode, String msg) {
        activity.showToastResId(R.string.home_recovery_end);
        Logger.logInfo("LoginActivity", "login end sync all data " + "onEnd syncSource : " + syncSource + " code : "
                + resultCode + " msg : " + msg);
        activity.setLoadingVisible(false);
        // 发送登录广播
        activity.sendBroadcast(new Intent("com.dalrira.android.moving.login"));
        // The result code is delivered to whichever screen started LoginActivity for a result,
        // through its onActivityResult.
        activity.setResult(100002);
        activity.finish();
    }

    @Override
    public void onComplete(int syncSource, int resultCode, String msg) {
        activity.setLoadingVisibleWithResId(true, R.string.home_recoverying);
        Logger.logInfo("LoginActivity", "login end sync all data " + "onProgress syncSource : " + syncSource + " code : "
                + resultCode + " msg : " + msg);
    }
}
