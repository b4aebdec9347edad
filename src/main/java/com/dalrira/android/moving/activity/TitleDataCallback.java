/*
 * Handles the medal list reply on the title screen. It hides the loading indicator and, for code
 * 0, replaces allRecords with the returned medals and refreshes the selection.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.MedalResponse;

class TitleDataCallback implements ResponseListener {
    final TitleActivity activity;

    TitleDataCallback(TitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseResponse baseResponse) {
        this.activity.setLoadingVisible(false);
        // On a non-zero code, the earlier records and selection stay as they were.
        if (baseResponse.getCode() == 0) {
            this.activity.allRecords = ((MedalResponse) baseResponse).getMedals();
            this.activity.updateSelection();
        }
    }
}
