/*
 * Runs a step counter inside an Android service that callers control with start intents. onCreate
 * builds the counter through PedometerFactory and, when the config has the screen effect open,
 * registers a receiver for screen-on, screen-off and user-present broadcasts. Each start intent
 * carries an "Action" string: "addSensorListener" starts counting and "removeSensorListener" stops
 * it. onDestroy stops the counter and unregisters the receiver if one was registered.
 */
package com.dalrira.android.moving.algorithm.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import android.text.TextUtils;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.algorithm.PedometerFactory;
import com.dalrira.android.moving.algorithm.nativecounter.StepCounterBase;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.receiver.SportScreenReceiver;

/**
 *@Title: PedometerService
 *@Package com.dalrira.android.moving.algorithm.service
 *@Description: 计步服务
 */
public class PedometerService extends Service{
    private static final String logTag = "PedometerService";
    private StepCounterBase stepCounter;
    private SportScreenReceiver screenReceiver;
    public PedometerService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through start intents.
        return  null;
    }

    private void registerScreenReceiver() {
        screenReceiver = new SportScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver,filter);
    }

    @Override
    public void onCreate() {
        Logger.logDebug(logTag,"onCreate()");
        super.onCreate();
        stepCounter = PedometerFactory.createPedometer(this);
        if (MovingConfig.getInstance(this).isScreenEffectOpen()) {
            registerScreenReceiver();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = BundleUtil.getIntentString(intent, "Action");
        // Any other or missing action falls through and leaves counting as it was.
        if(TextUtils.equals(action, "addSensorListener")){
            startStepCounting();
        }else if(TextUtils.equals(action, "removeSensorListener")){
            stopStepCounting();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        Logger.logWarn(logTag, "onDestroy()");
        if (stepCounter != null)
        {
            stepCounter.stop();
        }
        // screenReceiver is set only when onCreate registered it, so this check keeps
        // unregisterReceiver away from a receiver that was never registered.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        super.onDestroy();
    }


    private void startStepCounting()
    {
        // The null checks here and in stopStepCounting make a start or stop command a no-op when
        // no counter exists.
        if (stepCounter != null)
        {
            stepCounter.start();
        }
    }

    private void stopStepCounting()
    {
        if (stepCounter != null)
        {
            stepCounter.stop();
        }
    }
}
