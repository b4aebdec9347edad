/*
 * Runs feedback results on the looper of the thread that created it, choosing by msg.what: 0 for
 * success, 1 for feedback failure and 2 for log upload failure.
 */
package com.dalrira.android.moving.activity;

import android.os.Handler;
import android.os.Message;

import com.dalrira.android.moving.R;

class FeedBackHandler extends Handler {
    
    final FeedBackActivity activity;
    
    FeedBackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each known code hides the loading indicator and shows a toast. Only success also
        // finishes the activity, and any other what value is ignored.
        switch (msg.what) {
            case 0:
                activity.setLoadingVisible(false);
                activity.showToastResId(R.string.about_feedback_success);
                activity.finish();
                break;
            case 1:
                activity.setLoadingVisible(false);
                activity.showToastResId(R.string.about_feedback_fail);
                break;
            case 2:
                activity.setLoadingVisible(false);
                activity.showToastResId(R.string.about_upload_log_file_fail);
                break;
        }
    }
}
