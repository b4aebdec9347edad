/*
 * Single shared instance of a BaseSensorListener subclass that adds no behaviour; getInstance
 * always returns the same eagerly created object.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

/**
 * Keeps the step counter registered while counting is stopped; its events are ignored.
 */
class IdleSensorListener extends BaseSensorListener {
    private static final IdleSensorListener instance = new IdleSensorListener();

    public static IdleSensorListener getInstance() {
        return instance;
    }
}
