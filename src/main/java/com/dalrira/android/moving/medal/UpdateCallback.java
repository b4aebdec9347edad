/*
 * Handles the response to a versioned medal request. Success with medals stores the new version
 * and prefetches icons, success with none logs at info level, and a non-zero code logs a warning.
 */
package com.dalrira.android.moving.medal;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.MedalBean;

import java.util.List;

class UpdateCallback implements ResponseListener {
    final UpdateMedalTask task;

    /**
     * The version that was sent, kept only for the log lines.
     */
    final String version;

    UpdateCallback(UpdateMedalTask updateTask, String version) {
        task = updateTask;
        this.version = version;
    }

    @Override
    public void onResult(BaseResponse res) {

        if (res.getCode() == 0) {
            List<MedalBean> medals = ((MedalResponse) res).getMedals();
            if (medals != null && medals.size() > 0) {
                // Saving the returned version means the next syncMedalsWithVersion sends it
                // instead of the one used in this request.
                MovingConfig.getInstance(task.context)
                         .setMedalVersion(((MedalResponse) res).getVersion());
                MedalManager.removeMedalCaches(task.context, medals);
            } else {
                Logger.logInfo("MedalManage", "[version " + version + "]updateBaseMedal ignore(BaseResponse)" + res);
            }
        } else {
            Logger.logWarn("MedalManage", "[version " + version + "]updateBaseMedal error (BaseResponse)" + res);
        }
    }
}
