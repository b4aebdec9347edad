/*
 * Guards the log checkbox. On any change of state, checked or unchecked, it tests whether external
 * storage is mounted. If it is not, it shows a toast and forces logCheckBox off.
 */
package com.dalrira.android.moving.activity;

import android.widget.CompoundButton;

import com.dalrira.android.common.util.PathUtil;
import com.dalrira.android.moving.R;

class FeedBackSdcardCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FeedBackActivity activity;    
    FeedBackSdcardCheckListener(FeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!PathUtil.isExternalStorageMounted()) {
            activity.showToastResId(R.string.move_sdcard_exception);
            activity.logCheckBox.setChecked(false);
        }
    }
}
