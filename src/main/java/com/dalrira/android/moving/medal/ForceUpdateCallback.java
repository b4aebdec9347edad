/*
 * Handles the response to the forced medal request. A code of 0 with a non-empty medal list stores
 * the returned version and prefetches the medal icons; an empty list or a non-zero code is only
 * logged.
 */
package com.dalrira.android.moving.medal;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.MedalBean;

import java.util.List;

class ForceUpdateCallback implements ResponseListener {

    final ForceUpdateMedalTask task;

    ForceUpdateCallback(
            ForceUpdateMedalTask forceTask) {
        task = forceTask;
    }

    @Override
    public void onResult(BaseResponse res) {

        if (res.getCode() == 0) {
            // Assumes the response passed here is a MedalResponse; any other type throws
            // ClassCastException.
            List<MedalBean> medals = ((MedalResponse) res).getMedals();
            if (medals != null && medals.size() > 0) {
                // The version is stored only when medals came back, so an empty answer leaves the
                // saved version unchanged.
                MovingConfig.getInstance(task.context)
                        .setMedalVersion(((MedalResponse) res).getVersion());
                MedalManager.removeMedalCaches(task.context, medals);
                return;
            }
            Logger.logWarn("MedalManage", "[version 0]updateBaseMedalForce ignore(BaseResponse)" + res);
            return;
        }
        Logger.logWarn("MedalManage", "[version 0]updateBaseMedalForce error (BaseResponse)" + res);
    }
}
