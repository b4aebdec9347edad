/*
 * On a successful stats response, reads total mileage, calories and duration from the bundle and
 * caches the raw strings in MovingConfig under the same keys. It then shows scaled values in the
 * personal info view. Non-zero codes leave both the cache and the view unchanged.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.state.MovingConfig;

class MileageStatsCallback implements HttpCallbacks.BundleCallback {
    final PersonalCenterActivity activity;

    MileageStatsCallback(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Bundle data) {
        if (code == 0) {
            String totalKm = BundleUtil.getBundleString(data, "total_mileage");
            String totalKcal = BundleUtil.getBundleString(data, "total_calories");
            String totalTime = BundleUtil.getBundleString(data, "total_duration");
            // Concatenating with an empty string turns a null value into the text "null" rather
            // than failing.
            MovingConfig.getInstance(activity).putString2("total_mileage",
                    totalKm + "");
            MovingConfig.getInstance(activity).putString2("total_calories",
                    totalKcal + "");
            MovingConfig.getInstance(activity).putString2("total_duration",
                    totalTime + "");
            // 更新总统计数据
            activity.personalInfoView.setStats(
                    StringUtils.formatDivided(totalKm, 0, 1000.0) + "",
                    StringUtils.formatDivided(totalKcal, 0, 1.0) + "",
                    StringUtils.formatDivided(totalTime, 0, 3600000.0));
        }
    }
}
