/*
 * Closes the date picker screen when the attached view is clicked, by finishing the activity
 * passed in at construction.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

//关闭
class DateChoiceCloseListener implements View.OnClickListener {

    final DateChoiceActivity activity;

    DateChoiceCloseListener(DateChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
