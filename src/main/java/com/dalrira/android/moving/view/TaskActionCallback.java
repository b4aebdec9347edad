/*
 * Callback pair notified when a task action starts and when it stops.
 */
package com.dalrira.android.moving.view;

public interface TaskActionCallback {
    void onActionStart();

    void onActionStop();
}
