/*
 * Connects the hardware step-counter sensor to one of two listeners through one shared instance.
 * The constructor registers IdleSensorListener at once. start swaps it for StepSensorListener,
 * which reports step deltas to the stored StepListener, and stop swaps them back. Only the context
 * and listener from the first getInstance call are used.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class NativeCounterPedometer extends StepCounterBase {
    private static final String TAG = "NativeCounterPedometer";

    private volatile static NativeCounterPedometer instance = null;
    private SensorManager sensorManager;
    private Sensor stepSensor;

    private NativeCounterPedometer(Context context, StepListener listener) {
        this.listener = listener;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.registerListener(IdleSensorListener.getInstance(), stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static NativeCounterPedometer getInstance(Context context, StepListener listener) {
        if (instance == null) {
            synchronized (TAG) {
                instance = new NativeCounterPedometer(context, listener);
            }
        }

        return instance;
    }


    @Override
    public void start() {
        super.start();
        // getDefaultSensor returns null on a device without a step counter, so start and stop then
        // do no more than the base calls.
        if (sensorManager != null && stepSensor != null) {

            // The idle registration is removed first, so StepSensorListener becomes this class's
            // only registration on the sensor.
            sensorManager.unregisterListener(IdleSensorListener.getInstance(), stepSensor);
            sensorManager.registerListener(StepSensorListener.getInstance(this.listener), stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void stop() {
        if (sensorManager != null && stepSensor != null) {
            // getInstance returns the instance that start registered, so this call removes that
            // registration.
            sensorManager.unregisterListener(StepSensorListener.getInstance(this.listener), stepSensor);
            sensorManager.registerListener(IdleSensorListener.getInstance(), stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.stop();
    }
}
