/*
 * Opens TaskDetailActivity from the owner's context when a simple sport task is clicked. It passes
 * the item's task id, type and start address as intent extras, written through BundleUtil under
 * the AppConstants keys.
 */
package com.dalrira.android.moving.view;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.activity.TaskDetailActivity;
import com.dalrira.android.moving.common.AppConstants;

class SimpleSportTaskClickListener implements View.OnClickListener {

    final CustomSimpleSportTask owner;

    SimpleSportTaskClickListener(CustomSimpleSportTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, TaskDetailActivity.class);
        // Without an item the activity still starts, but with no extras.
        if (null != owner.item) {
            BundleUtil.putIntentLong(intent, AppConstants.TASK_ID_KEY, owner.item.getTaskId());
            BundleUtil.putIntentInt(intent, AppConstants.TASK_TYPE_KEY, owner.item.getType());
            BundleUtil.putIntentString(intent, AppConstants.TASK_ADDRESS_KEY, owner.item.getStartAddress());
        }
        owner.context.startActivity(intent);
    }
}
