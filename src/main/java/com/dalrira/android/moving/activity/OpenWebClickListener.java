/*
 * Opens the help page by starting WebViewActivity with the help URL and a flag that asks it to
 * hide its title.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.AppConstants;

class OpenWebClickListener implements View.OnClickListener {
    final TitleActivity activity;

    OpenWebClickListener(TitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        // The "url" and "hideTitle" keys must match the ones the started activity reads from its
        // intent.
        BundleUtil.putIntentString(intent, "url", AppConstants.TITLE_HELP_URL);
        BundleUtil.putIntentBoolean(intent, "hideTitle", true);
        this.activity.startActivity(intent);
    }
}
