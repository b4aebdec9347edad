/*
 * Stores the wheel-picked target in sportTarget, unless ignoreChanges is set. The new index
 * selects a string from targetArray, which Integer.parseInt turns into a number and throws on if
 * it is not an integer.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.common.view.wheel3dview.OnIndexChangeListener;

final class SettingTargetWheelListener
        implements OnIndexChangeListener{

    SettingTargetWheelListener(SettingActivity activity, String[] targetArrays){
        this.activity = activity;
        this.targetArray = targetArrays;
    }

    final SettingActivity activity;

    final String[] targetArray;

    @Override
    public void onIndexChanged(View view, int oldIndex, int newIndex) {
        if (!activity.ignoreChanges) {
            activity.sportTarget = Integer.parseInt(targetArray[newIndex]);
        }
    }
}
