/*
 * Handles taps on the personal center menu list by position: 0 opens the history, 1 opens
 * WebViewActivity on a help URL, and other positions do nothing.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.AppConstants;

class PersonalMenuItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalCenterActivity activity;

    PersonalMenuItemClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int index, long id) {
        if (index == 0) {
            activity.openHistory();
        } else if (index == 1) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            String userId = activity.userInfo.getPid();
            // The URL is AppConstants.HEADSET_HELP_URL formatted with the user's pid and then the
            // device model, passed under the url extra.
            BundleUtil.putIntentString(intent, "url", String.format(AppConstants.HEADSET_HELP_URL, userId,
                    SystemUtils2.getDeviceModel()));
            activity.startActivity(intent);
        }
    }
}
