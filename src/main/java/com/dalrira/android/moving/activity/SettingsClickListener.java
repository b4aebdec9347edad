/*
 * Opens SettingActivity from the login screen with a plain intent that carries no extras and
 * expects no result.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final LoginActivity activity;

    SettingsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
