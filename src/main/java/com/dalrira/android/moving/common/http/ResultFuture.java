/*
 * A generic pending result that can be polled, waited on, or waited on with a time limit.
 */
package com.dalrira.android.moving.common.http;

import java.util.concurrent.TimeUnit;

public interface ResultFuture<V> {

    boolean isDone();

    V get();

    V getWithTimeout(long time, TimeUnit unit);
}
