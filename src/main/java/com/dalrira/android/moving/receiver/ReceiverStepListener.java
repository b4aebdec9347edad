/*
 * One-shot listener tied to a StepBroadcastReceiver. On a day-summary callback it flags the
 * receiver, logs steps and duration, and then unregisters the receiver's listener from the
 * pedometer manager.
 */
package com.dalrira.android.moving.receiver;

import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportDaily;

class ReceiverStepListener implements SportDailyListener {
    final StepBroadcastReceiver receiver;

    ReceiverStepListener(final StepBroadcastReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
    public void onSportDailyChanged(SportDaily sportDaily) {
        // The flag is set before the listener is removed, so the receiver's one-second timeout
        // sees that the callback arrived and skips its own removal.
        receiver.callbackReceived = true;
        Logger.logInfo("StepBroadcastReceiver", "[StepNum : " + sportDaily.getSteps() + "]"
                + "[SumTime : " + sportDaily.getDuration() + "]"
                + "onSportDailyCallBack");

        PedometerManage.getInstance(receiver.context).removeListener(receiver.pedometerListener);
    }
}
