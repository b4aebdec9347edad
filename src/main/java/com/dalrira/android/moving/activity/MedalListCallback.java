/*
 * Handles the medal list reply on the detail screen. It picks the first medal that passes the id
 * filter, stores it on the activity and opens the medal dialog.
 */
package com.dalrira.android.moving.activity;

import java.util.List;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;
import com.dalrira.android.moving.model.MedalBean;

class MedalListCallback implements ResponseListener {
    final TaskDetailActivity activity;

    MedalListCallback(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse response) {
        // A non-zero code ends here with no dialog. The response is cast to MedalResponse only
        // after this check.
        if (response.getCode() == 0) {
            List<MedalBean> medals = ((MedalResponse) response).getMedals();
            if (medals == null || medals.isEmpty()) {
                Logger.logInfo("TaskDetailActivity", "no  metal");
                return;
            }
            // take the first medal whose id does not start with "3" and is not "1015"
            for (MedalBean medal : medals) {
                if (!(medal == null || StringUtils.isEmpty(medal.getMedalId()) || medal.getMedalId().startsWith("3") || medal.getMedalId().equals("1015"))) {
                    this.activity.medal = medal;
                    break;
                }
            }
            // The dialog opens for any non-empty list, even when no medal passed the filter;
            // activity.medal then keeps its earlier value. For example, ids 3002, 1015 and 1020
            // give 1020.
            this.activity.showMedalDialog();
        }
    }
}
