/*
 * Static entry point to the shared pool, which nothing here shuts down; execute hands each task
 * straight to it. The nested RunNoThrowable only forwards both constructors to the top-level class
 * of that name.
 */
package com.dalrira.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one shared cached thread pool. A task may wait for work it handed to
 * another task (a syncer awaits an HTTP call), so the pool grows instead of queueing.
 */
public final class Executor {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so a task never waits behind a
     * blocked one.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private Executor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /** The top-level RunNoThrowable under the name the callers use. */
    public static abstract class RunNoThrowable extends com.dalrira.android.common.util.RunNoThrowable {
        public RunNoThrowable() {
            super();
        }

        public RunNoThrowable(String env) {
            super(env);
        }
    }
}
