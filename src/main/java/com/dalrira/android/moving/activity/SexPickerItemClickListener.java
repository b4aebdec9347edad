/*
 * Applies a sex choice. It closes and drops the gender dialog, stores the position as the gender
 * string, shows the matching label and saves.
 */
package com.dalrira.android.moving.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalrira.android.moving.R;

class SexPickerItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalInfoActivity activity;

    SexPickerItemClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.genderDialog != null && activity.genderDialog.isShowing()) {
            activity.genderDialog.dismiss();
        }
        activity.genderDialog = null;
        // The gender is stored as the position text, so the second item becomes "1".
        activity.userInfo.setGender(position + "");
        String[] sexArray = activity.getResources().getStringArray(R.array.array_sex);
        // The label is set only when the position indexes array_sex, but saveInfo runs either way.
        if (position >= 0 && position < sexArray.length) {
            activity.sexItem.setValue(sexArray[position]);
        }
        activity.saveInfo();
    }

}
