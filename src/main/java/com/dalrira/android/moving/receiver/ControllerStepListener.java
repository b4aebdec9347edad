/*
 * Passes each day-summary change from the pedometer to the app-wide notification helper, so the
 * shown notification follows the latest step data.
 */
package com.dalrira.android.moving.receiver;

import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.controller.NotificationHelper;
import com.dalrira.android.moving.model.SportDaily;

final class ControllerStepListener implements SportDailyListener {

    @Override
    public void onSportDailyChanged(SportDaily sportDaily) {
        NotificationHelper.getInstance(MoveApplication.getAppContext()).showNotification(sportDaily);
    }
}
