package com.dalrira.android.moving.activity;

import java.util.List;

/**
 * Passes the loaded binding list to the owning activity's updateBindings.
 */
class BindAccountLoadListener$1 implements Runnable {
    final BindAccountLoadListener outer;
    final List accounts;

    BindAccountLoadListener$1(BindAccountLoadListener bindaccountloadlistener, List alist) {
        outer = bindaccountloadlistener;
        accounts = alist;
    }

    @Override
    public void run() {
        outer.activity.updateBindings(accounts);
    }
}
