/*
 * Picks the step-counting implementation: NativeCounterPedometer when the device has a hardware
 * step counter, otherwise SensorPedometer. Both are given the same StepSensorBroadcaster.
 */
package com.dalrira.android.moving.algorithm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.algorithm.nativecounter.NativeCounterPedometer;
import com.dalrira.android.moving.algorithm.nativecounter.StepCounterBase;
import com.dalrira.android.moving.algorithm.pedometer.SensorPedometer;
import com.dalrira.android.moving.algorithm.service.StepSensorBroadcaster;
import com.dalrira.android.moving.common.Logger;

public class PedometerFactory {

    private static final String TAG = "PedometerFactory";

    /**
     * Support needs API 19 (KitKat) or later, the declared step-counter feature and a default
     * TYPE_STEP_COUNTER sensor; if any one is missing the result is false. The check uses the
     * application context, not a caller's.
     */
    public static boolean isStepSensorSupported() {
        boolean isSupport = false;
        Context context = MoveApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean hasFeature = context.getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
            Sensor stepCounter = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            boolean hasStepCounter = stepCounter != null;
            isSupport = hasFeature && hasStepCounter;
        }
        return isSupport;
    }

    public static StepCounterBase createPedometer(Context context) {
        StepCounterBase pedometer;
        // The check runs on every call, so the choice follows the device rather than a stored
        // setting.
        if (isStepSensorSupported()) {
            pedometer = NativeCounterPedometer.getInstance(context, StepSensorBroadcaster.getInstance(context));
        } else {
            Logger.logDebug(TAG, "not Support StepSensor");
            pedometer = SensorPedometer.getInstance(context, StepSensorBroadcaster.getInstance(context));
        }
        return pedometer;
    }

}
