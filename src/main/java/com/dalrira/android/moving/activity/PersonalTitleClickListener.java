/*
 * Opens TitleActivity from the personal center, forwarding the pid, Q and T extras copied from the
 * center's own intent. It is started without a request code, so no result is returned.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;

class PersonalTitleClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalTitleClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TitleActivity.class);
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "pid");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "Q");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "T");
        activity.startActivity(intent);
    }
}
