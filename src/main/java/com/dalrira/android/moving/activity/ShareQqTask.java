/*
 * Abstract Thread base that holds the TaskDetailActivity it reports back to, fixed when it is
 * constructed.
 */
package com.dalrira.android.moving.activity;

/**
 * The thread that shares a medal image; ShareUiListener reaches the screen through it.
 */
abstract class ShareQqTask extends Thread {
    final TaskDetailActivity activity;

    ShareQqTask(TaskDetailActivity activity) {
        this.activity = activity;
    }
}
