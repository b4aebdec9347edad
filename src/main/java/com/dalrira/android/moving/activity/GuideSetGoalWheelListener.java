/*
 * When the goal wheel lands on a new index, reads the matching step value and saves it as the
 * daily walk target in MovingConfig. It then asks the activity to refresh its recommendation for
 * that index.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;
import com.dalrira.android.moving.common.state.MovingConfig;

class GuideSetGoalWheelListener implements OnIndexChangeListener {
    
    final GuideSetGoalActivity activity;
    
    GuideSetGoalWheelListener(GuideSetGoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {

        // Entries are trimmed before parsing, and a non-numeric entry makes parseInt throw
        // NumberFormatException.
        String tmp = activity.stepValues[newIndex].trim();
        String currentValue;
        currentValue = tmp;
        MovingConfig.getInstance(activity).setDailyWalkTarget(Integer.parseInt(currentValue));

        activity.updateRecommendation(newIndex);

    }

}
