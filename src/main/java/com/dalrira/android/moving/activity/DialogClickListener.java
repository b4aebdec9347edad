/*
 * Dialog button handler that opens the web page held by the given NoticeManager and then dismisses
 * the dialog. The pressed button is not checked, so every button does the same thing.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

import com.dalrira.android.moving.notice.NoticeManager;

class DialogClickListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    final NoticeManager task;

    DialogClickListener(HomeActivity activity, NoticeManager task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.openWebViewPage();
        dialog.dismiss();
    }
}
