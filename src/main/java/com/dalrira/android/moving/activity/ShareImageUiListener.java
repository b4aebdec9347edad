/*
 * Reports the result of a QQ share of a screenshot image back to the detail screen. It reaches the
 * activity through the ShareImageTask's listener field. Every outcome hides the loading indicator
 * before showing its toast. Only completion also calls ShareLauncher.share with "QQ".
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.share.ShareLauncher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareImageUiListener implements IUiListener {
    final ShareImageTask outer;

    ShareImageUiListener(ShareImageTask outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(Object response) {
        this.outer.listener.activity.setLoadingVisible(false);
        Logger.logInfo("TaskDetailActivity", "onComplete");
        ShareLauncher.share("QQ");
        this.outer.listener.activity.showToastResId(R.string.share_succeed);
    }

    @Override
    public void onError(UiError error) {
        this.outer.listener.activity.setLoadingVisible(false);
        Logger.logWarn("TaskDetailActivity", "onError");
        this.outer.listener.activity.showToastResId(R.string.share_failed);
    }

    @Override
    public void onCancel() {
        this.outer.listener.activity.setLoadingVisible(false);
        Logger.logDebug("TaskDetailActivity", "onCancel");
        this.outer.listener.activity.showToastResId(R.string.share_cancel);
    }
}
