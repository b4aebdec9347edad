/*
 * After a profile request, reloads the stored record for userId and refreshes the nickname and
 * photo in the personal info view. Non-zero codes only show the message.
 */
package com.dalrira.android.moving.activity;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.model.PersonInfo;

class PersonalProfileCallback implements HttpCallbacks.ResultListener {
    final PersonalCenterActivity activity;
    final String userId;

    PersonalProfileCallback(PersonalCenterActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onResult(int resultCode, String message) {
        if (resultCode == 0) {
            activity.userRecord = activity.getPersonInfo(userId);
            // When the record is not valid, nickname and avatarUrl keep their previous values on
            // the activity, and those values are still shown below.
            if (PersonInfo.isValid(activity.userRecord)) {
                activity.nickname = activity.userRecord.getNickname();
                activity.avatarUrl = activity.userRecord.getAvatar();
            }
            if (!StringUtils.isEmpty(activity.nickname)) {
                activity.personalInfoView.setNickname(activity.nickname);
            }
            // An empty avatar URL shows the default photo instead of loading one.
            if (!StringUtils.isEmpty(activity.avatarUrl)) {
                activity.personalInfoView.loadPhoto(activity.avatarUrl);
            } else {
                activity.personalInfoView.showDefaultPhoto();
            }
        } else {
            activity.showToast(message);
        }

    }
}
