/*
 * Runs SportTaskActivity UI updates from messages by their what code: 4 end-of-task dialogs, 1
 * location, 2 trail, 9 pause countdown, 10 stats plus time, 11 time only, 8 GPS strength, and 5
 * opening the detail page. Pause countdown expiry starts SportTaskService with type 5 or 2,
 * depending on whether the task total exceeds AppConstants.LIMIT_MAX. Type 5 shows loading, and
 * message 5 later hides it and opens the detail page.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.model.RunningSportTask;

/**
 * Dispatches sport task UI update messages for SportTaskActivity.
 */
final class SportTaskHandler extends Handler {

    SportTaskHandler(SportTaskActivity activity){
        this.activity = activity;}

	final SportTaskActivity activity;

    @Override
    public void dispatchMessage(Message msg) {
        // Because dispatchMessage itself is overridden, only msg.what is read. Runnables posted to
        // this handler and a Handler.Callback are not run, and unknown codes are ignored.
        switch (msg.what){
            // A total above LIMIT_MAX gets the finish dialog; a total at or below it gets the
            // too-short dialog.
            case 4:
                if(RunningSportTask.getInstance().getTotal()> AppConstants.LIMIT_MAX){
                    activity.showFinishDialog();
                }else{
                    activity.showShortDialog();
                }
                break;
            case 1:
                activity.refreshLocation();
                break;
            case 2:
                activity.refreshTrail();
                break;
            case 9:
                // arg1 is the remaining pause time in seconds. For example, 125 gives 2 minutes
                // and 5 seconds, and 45 gives only the seconds part because the minute part is 0.
                int time = msg.arg1;
                if(time > 0 ){
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.getString(R.string.sport_task_pause_time_tip));
                    int minute = time/60;
                    if(minute > 0){
                        sb.append(minute).append(activity.getString(R.string.move_minute_tip));
                    }
                    int second = time % 60;
                    sb.append(second).append(activity.getString(R.string.move_second_tip));
                    activity.runTipText1.setText(sb.toString());
                } else {
                    // Once the countdown reaches zero or less, the task total decides how the task
                    // ends.
                    if (RunningSportTask.getInstance().getTotal() > AppConstants.LIMIT_MAX) {
                        activity.setLoadingVisible(true);
                        Intent taskIntent = new Intent(activity, SportTaskService.class);
                        // Type 5 is sent only after the loading view is shown. Case 5 is what
                        // hides it again.
                        taskIntent.putExtra("type", 5);
                        activity.startService(taskIntent);
                    } else {
                        Intent taskIntent = new Intent(activity, SportTaskService.class);
                        taskIntent.putExtra("type", 2);
                        activity.startService(taskIntent);
                        // ShowTipDialogTask is given this handler and is posted through
                        // runOnUiThread.
                        activity.runOnUiThread(new ShowTipDialogTask(this));
                    }
                }
                break;
            case 10:
                activity.updateStats();
                // falls through to refresh the time display as well
            case 11:
                activity.updateTimeDisplay();
                break;
            case 8:
                // Levels below 3 also show the weak GPS text; 3 and above hide it.
                activity.gpsStrengthView.setLevel(msg.arg1);
                if(msg.arg1 < 3){
                    activity.gpsWeakText.setVisibility(View.VISIBLE);
                } else {
                    activity.gpsWeakText.setVisibility(View.GONE);
                }
                break;
            case 5:
            	// Hides the loading view shown before the type 5 service start, then opens the
            	// task detail.
            	activity.setLoadingVisible(false);
                activity.openTaskDetail();
                break;
        }
    }
}
