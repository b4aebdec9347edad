/*
 * Reports the result of saving a sport task and of saving its trail. Each callback shows a toast
 * with the success flag and broadcasts a "type" extra to a receiver action. Only the trail
 * callback stops the service, so the service ends once the trail save is reported.
 */
package com.dalrira.android.moving.algorithm.service;

import android.content.Intent;

import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.controller.SaveListener;

class SportTaskSaveCallback implements SaveListener {
    final SportTaskService service;

    SportTaskSaveCallback(SportTaskService sportTaskService) {
        service = sportTaskService;
    }

    @Override
    public void onTaskSaved(boolean succeed, String msg) {
        String showStr = "[isSaveSucceed : " + succeed + "] saveSportTask";
        // The toast includes only the flag, for example "[isSaveSucceed : false] saveSportTask".
        // The broadcast carries no success value.
        ToastHelper.getInstance().showToast(service, showStr);
        Intent intent = new Intent();
        intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
        intent.putExtra("type", "onSaveTask");
        service.sendBroadcast(intent);
    }

    @Override
    public void onTrailsSaved(boolean succeed, String msg) {
        String showStr = "[isSaveSucceed : " + succeed + "] savetaskTrail";
        ToastHelper.getInstance().showToast(service, showStr);
        Intent intent = new Intent();
        intent.setAction("com.dalrira.android.moving.receiver.SportTaskTrailReceiver");
        intent.putExtra("type", "onSaveTaskTrail");
        service.sendBroadcast(intent);
        // stopSelf comes after the broadcast, so the trail receiver is sent its intent before the
        // service is asked to stop.
        service.stopSelf();
    }
}
