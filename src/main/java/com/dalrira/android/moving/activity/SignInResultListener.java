/*
 * Handles the daily sign-in reply. Code 0 stores today's date from DateUtil as the last sign time
 * in MovingConfig. Any other code leaves that date unchanged and logs only the code, not the
 * message.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;

class SignInResultListener implements HttpCallbacks.ResultListener {
    final HomeActivity.SignOperation owner;

    SignInResultListener(HomeActivity.SignOperation owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String msg) {
        if(code == 0){
            MovingConfig.getInstance(owner.activity).setLastSignTime(DateUtil.getToday());
        }else{
            Logger.logWarn("HomeActivity", "signIn error ： " + code);
        }
    }
}
