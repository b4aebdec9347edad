/*
 * Runnable that, when posted, calls showTipDialog on the activity held by the given
 * SportTaskHandler; it keeps no state of its own.
 */
package com.dalrira.android.moving.activity;

/**
 * Shows the short-task tip once the pause limit ran out on a run too short to save.
 */
class ShowTipDialogTask implements Runnable {
    final SportTaskHandler handler;

    ShowTipDialogTask(SportTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.showTipDialog();
    }
}
