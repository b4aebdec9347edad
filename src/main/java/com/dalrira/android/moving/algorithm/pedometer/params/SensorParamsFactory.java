/*
 * Maps Build.MODEL strings to SensorParams, filled once in a static block, and returns the set for
 * the running device. Lookups of unknown models write to this plain HashMap. GravityConfig caches
 * the result, so the factory is normally consulted once.
 */
package com.dalrira.android.moving.algorithm.pedometer.params;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SensorParamsFactory {
    private static final String TAG = "SensorParameterFactory";
    private static final Map<String, SensorParams> paramsByModel = new HashMap<>();

    static {
        paramsByModel.put("1501_M02", new LowSensorParams());
        paramsByModel.put("1503_M02", new AltSensorParams());
        paramsByModel.put("8681-M02", new DefaultSensorParams());
        paramsByModel.put("8681-A02", new DefaultSensorParams());
        paramsByModel.put("8692-A00", new DefaultSensorParams());
    }

    public static SensorParams getParamsForDevice() {
        SensorParams params = paramsByModel.get(Build.MODEL);
        // An unknown model gets DefaultSensorParams, kept for later calls.
        if (params == null) {
            params = new DefaultSensorParams();
            paramsByModel.put(Build.MODEL, params);
        }

        return params;
    }
}
