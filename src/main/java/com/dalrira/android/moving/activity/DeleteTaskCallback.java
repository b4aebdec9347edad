/*
 * Handles the server reply to a task deletion on the detail screen. It hides the loading indicator
 * first, then shows a toast with the outcome.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;

class DeleteTaskCallback implements ResponseListener {
    final TaskDetailActivity activity;

    DeleteTaskCallback(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse baseResponse) {
        this.activity.setLoadingVisible(false);
        // A missing response counts as a failure, the same as a non-zero code, and the screen
        // stays open.
        if (baseResponse == null || baseResponse.getCode() != 0) {
            this.activity.showToastResId(R.string.sport_task_delete_faild);
            return;
        }
        this.activity.showToastResId(R.string.sport_task_delete_success);
        this.activity.finish();
    }
}
