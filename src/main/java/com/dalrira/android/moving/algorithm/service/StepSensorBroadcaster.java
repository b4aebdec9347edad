/*
 * Turns each step event from the native counter into a broadcast with the action
 * "com.dalrira.android.moving.StepSensor". The step count and its timestamp go in as extras under
 * the AppConstants keys. One shared instance serves all callers.
 */
package com.dalrira.android.moving.algorithm.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.algorithm.nativecounter.StepCounterBase;
import com.dalrira.android.moving.common.AppConstants;

public class StepSensorBroadcaster implements StepCounterBase.StepListener {

	private static final String STEP_SENSOR_ACTION = "com.dalrira.android.moving.StepSensor";
	private static volatile StepSensorBroadcaster instance;
	private Context context;

	private StepSensorBroadcaster(Context context){
		this.context = context;
	}

	/**
	 * The context passed on the first call is kept and used for every later broadcast. Contexts
	 * passed on later calls are ignored.
	 */
	public static StepSensorBroadcaster getInstance(Context context){
		if(instance == null){
			instance = new StepSensorBroadcaster(context);
		}
		return instance;
	}

	@Override
	public void onStep(float stepNum, long timeStamp) {
		Bundle bundle = new Bundle();
		// Receivers must read StepNum as a float and LastStepTimestamp as a long, because those
		// are the types written here.
		BundleUtil.putBundleFloat(bundle, AppConstants.STEP_NUM_EXTRA, stepNum);
		BundleUtil.putBundleLong(bundle, AppConstants.LAST_STEP_TIMESTAMP_EXTRA, timeStamp);
		sendStepBroadcast(bundle);
	}

	private void sendStepBroadcast(Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(STEP_SENSOR_ACTION);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
