/*
 * Routes the photo source list: position 0 takes a new photo, and every other position, not only
 * 1, picks an existing one.
 */
package com.dalrira.android.moving.activity;

import android.view.View;
import android.widget.AdapterView;

class PickerTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalInfoActivity activity;

    PickerTypeItemClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.takePhoto();
        } else {
            activity.pickPhoto();
        }
    }
}
