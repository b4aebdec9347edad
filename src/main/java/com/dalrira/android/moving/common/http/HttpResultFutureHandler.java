/*
 * Joins a blocking future and a push callback for one HTTP response. onResult stores the response,
 * then wakes all threads blocked in get or await and sets done, both under the object's lock. It
 * then passes the response to the optional ResponseListener, either posted to the handler or
 * called directly. That listener is cleared after the first delivery. Blocking reads are refused
 * on the main thread while the result is still pending.
 */
package com.dalrira.android.moving.common.http;

import android.os.Handler;
import android.os.Looper;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;

import java.util.concurrent.TimeUnit;

public class HttpResultFutureHandler implements ResponseListener, ResultFuture {

    private static final String TAG = "HttpResultFutureHandler";
    public boolean done = false;
    public BaseResponse result = null;
    private Handler handler = null;
    private String description = null;
    ResponseListener callback = null;

    @Override
    public Object getWithTimeout(long time, TimeUnit unit) {
        return awaitWithTimeout(time, unit);
    }

    @Override
    public Object get() {
        return await();
    }

    public HttpResultFutureHandler(String description, Handler handler, ResponseListener callback) {
        this.description = description;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public boolean isDone() {

        return done;
    }

    public BaseResponse await() {

        // A finished future can be read from any thread; only a wait that is still pending is
        // refused on the main thread.
        if (!this.done) {
            this.checkNotMainThread();
        }

        synchronized (this) {

            // onResult sets done under this same lock, so this check keeps a late caller from
            // waiting for a notify that has already happened.
            if (this.done) {

            } else {

                try {
                    this.wait();

                } catch (InterruptedException e) {
                    // On interrupt, the call returns whatever result is present, which may still
                    // be null.
                    Logger.logWarn(TAG, "wait future result failed(InterruptedException)", e);
                }
            }
        }

        return this.result;
    }

    public BaseResponse awaitWithTimeout(long timeout, TimeUnit unit) {
        if (!this.done) {
            this.checkNotMainThread();
        }

        synchronized (this) {

            if (this.done) {

            } else {

                try {
                    // A timeout under one millisecond converts to 0, and wait(0) has no time
                    // limit. After a real timeout, result is still null.
                    this.wait(unit.toMillis(timeout));

                } catch (InterruptedException e) {
                    Logger.logWarn(TAG, "[time:][unit:" + unit + "] wait future result failed(InterruptedException)", e);
                }
            }
        }

        return this.result;
    }

    private void checkNotMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();

        // Threads without a Looper have a null myLooper and are allowed to block.
        if (null != myLooper && myLooper == mainLooper) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    private void dispatchResult(final BaseResponse response) {

        if (null != handler) {
            handler.post(new Executor.RunNoThrowable("callbackResult") {

                @Override
                public void rundo() {
                    if (null != callback) {
                        callback.onResult(response);
                        // Clearing the callback means a later onResult does not deliver again to
                        // the same listener.
                        callback = null;
                    }
                }
            });

        } else {

            try {

                if (null != callback) {
                    callback.onResult(response);
                    callback = null;
                }

            } catch (Throwable th) {
                // Only the direct path catches here; exceptions from the posted path are left to
                // RunNoThrowable.
                Logger.logWarn(TAG, "callback result failed(Throwable)", th);
            }
        }

    }

    @Override
    public void onResult(BaseResponse response) {
        // 日志中隐藏token
        String safeDescription = null == description ? null : description.replaceAll("\\[T:[^\\]]*\\]", "[T:***]");
        // response must be non-null, because toString is called before it is stored. For example,
        // a description containing [T:abc] is logged as [T:***].
        Logger.logInfo(TAG, safeDescription + " callback result(" + response.toString() + ")");

        try {
            this.result = response;
        } finally {
            synchronized (this) {
                this.notifyAll();
                this.done = true;
            }
        }

        this.dispatchResult(this.result);
    }
}
