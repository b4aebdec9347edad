/*
 * Runnable that carries a binding list and, when run, hands that same list reference to
 * updateBindings on the activity of the BindAccountLoadListener it was built with.
 */
package com.dalrira.android.moving.activity;

import java.util.List;

/**
 * Passes the loaded binding list to the owning activity's updateBindings.
 */
class UpdateBindingsRunnable implements Runnable {
    final BindAccountLoadListener outer;
    final List accounts;

    UpdateBindingsRunnable(BindAccountLoadListener outer, List accounts) {
        this.outer = outer;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        outer.activity.updateBindings(accounts);
    }
}
