/*
 * Close button of the medal panel: it hides the panel (GONE) and, if a medal image is already
 * held, opens the medal dialog.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.moving.R;

class MedalCloseClickListener implements View.OnClickListener {
    final TaskDetailActivity activity;

    MedalCloseClickListener(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.findViewById(R.id.task_detail_medal_ly).setVisibility(8);
        if (this.activity.medalImage != null) {
            this.activity.showMedalDialog();
        }
    }
}
