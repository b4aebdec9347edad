/*
 * Answers the enable-location dialog built by SportTypeClickListener. Confirm opens the system
 * location settings screen through the home activity, and cancel does nothing.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.provider.Settings;

import com.dalrira.android.common.view.dialog.DialogHelper;

class GpsSettingsCallback implements DialogHelper.ButtonCallback {
    final SportTypeClickListener parent;

    GpsSettingsCallback(SportTypeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        // do open gps

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // The activity is reached through the click listener's menu, which holds the home
        // activity.
        parent.menu.homeActivity.startActivity(intent);
    }

    @Override
    public void onCancel() {
        // do nothing
    }

}
