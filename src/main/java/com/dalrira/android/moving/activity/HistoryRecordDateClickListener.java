/*
 * Opens the date picker when the date is clicked and asks for a result with request code 1. It
 * passes the first recorded date, the selected date and today as string extras.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;

//  日期出现的点击时间，跳转到日历表框，供用户选择日期
class HistoryRecordDateClickListener implements View.OnClickListener {
        
    final HistoryRecordActivity activity;
    
    HistoryRecordDateClickListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }
   
    @Override
    public void onClick(View view) {
        Intent activityIntent = new Intent(activity, DateChoiceActivity.class);
        BundleUtil.putIntentString(activityIntent, "FirstDay", activity.firstDate);
        BundleUtil.putIntentString(activityIntent, "CurClickDay", activity.selectedDate);
        BundleUtil.putIntentString(activityIntent, "Today", activity.todayDate);
        activity.startActivityForResult(activityIntent, 1); // 传送的是requestCode,识别是哪个activity传过去的
        // Called right after the start so the new screen plays the open animation. The 0 gives the
        // screen being left no animation.
        activity.overridePendingTransition(R.anim.activity_top_to_bottom_open, 0);
    }
}
