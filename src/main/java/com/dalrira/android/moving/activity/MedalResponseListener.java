/*
 * Receives the medal list response. When the code is 0 it casts the response to MedalResponse,
 * stores its medals on MedalActivity and refreshes the display; other codes are ignored.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;

class MedalResponseListener implements ResponseListener {
    final MedalActivity activity;

    MedalResponseListener(MedalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse response) {
        if (response.getCode() == 0) {
            activity.medals = ((MedalResponse) response).getMedals();
            activity.refreshMedals();
        }
    }
}
