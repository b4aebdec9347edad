/*
 * Receives the share outcome for HomeShareActivity. Every outcome first hides the loading view.
 * Completion also reports a share to ShareLauncher under the QQ tag and shows a success toast,
 * while errors and cancels show failure or cancel toasts.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.share.ShareLauncher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final HomeShareActivity activity;

    QqShareListener(HomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.setLoadingVisible(false);
        Logger.logInfo("HomeShareActivity", "onComplete");
        // Only completion is reported to ShareLauncher; failed or cancelled shares are not
        // counted.
        ShareLauncher.share("QQ");
        activity.showToastResId(R.string.share_succeed);
    }

    @Override
    public void onError(UiError error) {
        activity.setLoadingVisible(false);
        Logger.logWarn("HomeShareActivity", "onError");
        activity.showToastResId(R.string.share_failed);
    }

    @Override
    public void onCancel() {
        activity.setLoadingVisible(false);
        Logger.logDebug("HomeShareActivity", "onCancel");
        activity.showToastResId(R.string.share_cancel);
    }

}
