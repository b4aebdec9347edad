/*
 * Receives the result of a login request and keeps the returned bundle in the feedback activity's
 * extras field. The error and cancel callbacks are empty.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.dalrira.android.moving.common.Logger;

    // 登陆结果回调，保存返回的信息
    class FeedBackLoginListener implements OnResultListener {
        
        final FeedBackActivity activity;
        
        FeedBackLoginListener(FeedBackActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onResult(Bundle extras) {
            // String concatenation makes a null bundle log as "null" instead of throwing.
            Logger.logVerbose("FeedBackActivity", "" + extras);
            // The returned bundle is stored on the activity; error and cancel leave earlier
            // extras untouched.
            activity.extras = extras;
        }

        @Override
        public void onError(ErrInfo errInfo) {

        }

        @Override
        public void onCancel() {
            
        }
    }
