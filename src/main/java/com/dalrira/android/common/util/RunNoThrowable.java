/*
 * Runnable base whose run is final: it calls the subclass's rundo and logs any Throwable under the
 * env label, "unknown" by default, instead of letting it escape.
 */
package com.dalrira.android.common.util;

import com.dalrira.android.common.logging.LogUtil;

public abstract class RunNoThrowable implements Runnable {
    private String env = null;

    public RunNoThrowable(final String env) {
        this.env = env;
    }

    public RunNoThrowable() {
        this("unknown");
    }

    @Override
    public final void run() {
        try {
            rundo();
        } catch (final Throwable th) {
            LogUtil.logThrowable("RunNoThrowable", "[" + env + "] rundo failed(Throwable)", th);
        }
    }

    public abstract void rundo();
}
