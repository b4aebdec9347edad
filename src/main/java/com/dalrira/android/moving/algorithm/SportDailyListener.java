/*
 * Callback that PedometerManage calls with the updated day's record.
 */
package com.dalrira.android.moving.algorithm;

import com.dalrira.android.moving.model.SportDaily;

public interface SportDailyListener {

    void onSportDailyChanged(SportDaily daily);
}
