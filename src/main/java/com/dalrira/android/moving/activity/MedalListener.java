/*
 * Passes the id of a clicked element in the gained-medal view, unchanged, to the activity's
 * shareTask.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.moving.view.GainMedalView;

class MedalListener implements GainMedalView.OnElementClickListener {
    final TaskDetailActivity activity;

    MedalListener(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onElementClick(int id) {
        this.activity.shareTask(id);
    }
}
