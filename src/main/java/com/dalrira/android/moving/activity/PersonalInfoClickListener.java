/*
 * Opens PersonalInfoActivity from the personal center, passing along the pid, Q and T extras of
 * the center's own intent and asking for a result with request code 2.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;

class PersonalInfoClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalInfoClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any Throwable raised during the launch is logged as a warning instead of escaping the
        // click handler.
        try {
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            BundleUtil.copyIntentExtra(intent, activity.getIntent(), "pid");
            BundleUtil.copyIntentExtra(intent, activity.getIntent(), "Q");
            BundleUtil.copyIntentExtra(intent, activity.getIntent(), "T");
            activity.startActivityForResult(intent, 2);
        } catch (Throwable e) {
            Logger.logWarn("PersonalCenterActivity", "do start personInfo Activity (Throwable)" + e);
        }
    }
}
