/*
 * Runs accelerometer-based step detection through one shared instance. The constructor already
 * registers the shared StepEventListener on the accelerometer at UI rate, so readings flow from
 * construction on. start reports zero steps to the listener and, the first time only, registers
 * the same StepEventListener again. Only the first getInstance call's arguments are kept.
 */
package com.dalrira.android.moving.algorithm.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dalrira.android.moving.algorithm.nativecounter.StepCounterBase;

public class SensorPedometer extends StepCounterBase {
    private static final String TAG = "QikuPedometer";

    private volatile static SensorPedometer instance = null;
    private Context context;
    private SensorManager sensorManager;
    private Sensor stepSensor;

    private boolean started;

    private SensorPedometer(Context context, StepListener listener) {
        this.context = context;
        this.listener = listener;
        started = false;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(
                StepEventListener.getInstance(listener),
                stepSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public static SensorPedometer getInstance(Context context, StepListener listener) {
        if (instance == null) {
            synchronized (TAG) {
                // The application context is stored, so the long-lived singleton does not hold on
                // to an Activity.
                instance = new SensorPedometer(context.getApplicationContext(), listener);
            }
        }
        return instance;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            // This runs on every start call with timestamp 0, even when the device has no
            // accelerometer.
            listener.onStep(0, 0);
        }

        if (sensorManager != null && stepSensor != null) {
            if (!started) {
                StepEventListener eventListener = StepEventListener.getInstance(listener);
                sensorManager.registerListener(
                        eventListener,
                        stepSensor,
                        SensorManager.SENSOR_DELAY_UI);
                started = true;
            }
        }
    }

}
