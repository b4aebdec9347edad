/*
 * Maps the height wheel index to a height by adding 115, so index 0 gives 115 and index 60 gives
 * 175. The result waits in minHeight until it is confirmed.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

// 设置身高
class GuideSetUserInfoHeightListener implements OnIndexChangeListener {
    
    final GuideSetUserInfoActivity activity;
    
    GuideSetUserInfoHeightListener(GuideSetUserInfoActivity activity) {
        this.activity = activity;
    }    
    
    @Override
    public void onIndexChanged(View parent, int oldIndex, int newIndex) {
        activity.minHeight = newIndex + 115;
    }
}
