/*
 * Opens MedalActivity from the personal center, forwarding the pid, Q and T extras from the
 * center's intent. Unlike the info and settings screens, it is started without asking for a
 * result.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;

class PersonalMedalClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalMedalClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MedalActivity.class);
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "pid");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "Q");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "T");
        activity.startActivity(intent);
    }
}
