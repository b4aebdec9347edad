/*
 * Opens SettingActivity from the personal center with request code 1. It forwards the pid, Q and T
 * extras from the center's intent, so the result comes back to the center's onActivityResult.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;

class PersonalSettingsClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalSettingsClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "pid");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "Q");
        BundleUtil.copyIntentExtra(intent, activity.getIntent(), "T");
        activity.startActivityForResult(intent, 1);
    }
}
