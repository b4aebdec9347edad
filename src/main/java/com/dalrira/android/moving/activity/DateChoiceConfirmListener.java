/*
 * Handles the confirm click on the date picker by handing control to the activity's
 * finishWithToday. The click itself carries no data.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

//确定
class DateChoiceConfirmListener implements View.OnClickListener {
    
    final DateChoiceActivity activity;
    
    DateChoiceConfirmListener(DateChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithToday();
        
    }
}
