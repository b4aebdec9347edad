/*
 * Opens the help page in WebViewActivity with the title hidden. The page URL is built from
 * AppConstants.BOOT_SET_HELP_URL and filled with the app's current whitelist states and install
 * location.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.WhiteListUtil;

final class SettingHelpClickListener
        implements View.OnClickListener{

    SettingHelpClickListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        // The format receives five arguments in this order: auto-start, one-key-clean and
        // screen-off-clean whitelist flags as "1" or "0", "system" or "data" from isSystemApp, and
        // an empty string.
        String url = String.format(AppConstants.BOOT_SET_HELP_URL,
                WhiteListUtil.isInAutoStartWhiteList(activity) ? "1" : "0",
                WhiteListUtil.isInOneKeyCleanWhiteList(activity) ? "1" : "0",
                WhiteListUtil.isInScreenOffCleanWhiteList(activity) ? "1" : "0",
                WhiteListUtil.isSystemApp(activity) ? "system" : "data",
                "");
        BundleUtil.putIntentString(intent, "url", url);
        // The "url" and "hideTitle" extras are read by WebViewActivity under these exact keys.
        BundleUtil.putIntentBoolean(intent, "hideTitle", true);
        activity.startActivity(intent);
    }

}
