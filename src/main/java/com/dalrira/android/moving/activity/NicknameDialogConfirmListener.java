/*
 * Confirm button of the nickname dialog. It trims the typed text and rejects it with a toast when
 * it is empty or longer than 16 characters; otherwise it updates the nickname row and user info
 * and saves.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;

class NicknameDialogConfirmListener implements DialogInterface.OnClickListener {
    final PersonalInfoActivity activity;
    final EditText nicknameInput;

    NicknameDialogConfirmListener(PersonalInfoActivity activity, EditText nicknameInput) {
        this.activity = activity;
        this.nicknameInput = nicknameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = nicknameInput.getText().toString().trim();
        // Length is checked after trimming: "  Runner  " becomes 6 characters and passes, while a
        // 17-character name is rejected.
        if (StringUtils.isEmpty(text) || text.length() > 16) {
            activity.showToastResId(R.string.personinfo_legal_nickname);
        } else {
            activity.nicknameItem.setValue(text);
            activity.userInfo.setNickname(text);
            activity.saveInfo();
        }
    }
}
