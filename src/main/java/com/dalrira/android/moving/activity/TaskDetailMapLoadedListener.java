/*
 * Starts loading the task once the detail map has loaded, using the task id from the intent that
 * launched the activity.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.maps.AMap;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.AppConstants;

class TaskDetailMapLoadedListener implements AMap.OnMapLoadedListener {
    final TaskDetailActivity activity;

    TaskDetailMapLoadedListener(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // When the intent has no task id, -1 is passed.
        this.activity.new LoadTaskTask().execute(new Long[] { Long.valueOf(BundleUtil.getIntentLong(this.activity.getIntent(), AppConstants.TASK_ID_KEY, -1L)) });
    }
}
