/*
 * Callbacks reporting, separately, whether a task and its trail points were saved.
 */
package com.dalrira.android.moving.controller;

public interface SaveListener {
    void onTaskSaved(boolean success, String msg);

    void onTrailsSaved(boolean success, String msg);
}
