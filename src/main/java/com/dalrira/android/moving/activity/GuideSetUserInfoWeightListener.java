/*
 * Maps the weight wheel index to a weight by adding 25, so index 0 gives 25 and index 45 gives 70.
 * The value waits in minWidth until the confirm button.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

class GuideSetUserInfoWeightListener implements OnIndexChangeListener {
    
    final GuideSetUserInfoActivity activity;
    
    
    GuideSetUserInfoWeightListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {
        activity.minWidth = newIndex + 25;
    }
}
