/*
 * Puts two hidden Activity methods behind static calls that never throw.
 * convertActivityToTranslucent finds the hidden listener interface by name and implements it with
 * a dynamic proxy. It then calls the convertToTranslucent signature that fits the SDK level. Both
 * the system's completion report and its own fallback go through one Runnable posted on the main
 * thread.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.dalrira.android.moving.common.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns a swipe-back activity's window translucent while it is dragged, and opaque again. The
 * framework methods are hidden, so they are reached by reflection; nothing here throws. The
 * callback always hears onTranslucentComplete once per conversion: when the system reports it,
 * or at once when the system cannot convert.
 */
class QkSwipeBackUtils {
    private static final String TAG = "QkSwipeBackUtils";

    private QkSwipeBackUtils() {
    }

    static void convertActivityFromTranslucent(Activity activity) {
        try {
            // Any failure, such as the method not existing on this platform, is logged and leaves
            // the window as it was.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            Logger.logWarn(TAG, "convertFromTranslucent failed", t);
        }
    }

    static void convertActivityToTranslucent(Activity activity, final QkSwipeBackViewDragHelper.Callback callback) {
        // Posting on the main looper means onTranslucentComplete runs on the UI thread, whatever
        // thread the system reports from.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable complete = new Runnable() {
            // Guards the Runnable, so posting it twice still calls the callback only once.
            private boolean done;

            @Override
            public void run() {
                if (!done) {
                    done = true;
                    callback.onTranslucentComplete();
                }
            }
        };
        // Stays false unless the reflective call finishes without returning false; a false value
        // leads to the immediate completion below.
        boolean converting = false;
        try {
            Class<?> listenerClass = null;
            // Matched by simple name. With no match, the proxy is never built and completion is
            // posted at once.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().equals("TranslucentConversionListener")) {
                    listenerClass = c;
                }
            }
            if (listenerClass != null) {
                // The handler answers hashCode and equals itself because returning null for a
                // primitive return type throws NullPointerException when the proxy is hashed or
                // compared.
                Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                        new Class<?>[]{listenerClass}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if ("onTranslucentConversionComplete".equals(method.getName())) {
                                    handler.post(complete);
                                } else if ("hashCode".equals(method.getName())) {
                                    return System.identityHashCode(proxy);
                                } else if ("equals".equals(method.getName())) {
                                    return proxy == args[0];
                                } else if ("toString".equals(method.getName())) {
                                    return "TranslucentListener";
                                }
                                return null;
                            }
                        });
                Object result;
                // From SDK 21 the method also takes an ActivityOptions, passed here as null.
                if (Build.VERSION.SDK_INT >= 21) {
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass,
                            ActivityOptions.class);
                    method.setAccessible(true);
                    result = method.invoke(activity, listener, null);
                } else {
                    Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                    method.setAccessible(true);
                    result = method.invoke(activity, listener);
                }
                // Boolean.FALSE gives false, and completion is posted now. A null result, as from
                // a void method, is not a Boolean, so it counts as converting and the wait is for
                // the listener.
                converting = !(result instanceof Boolean) || (Boolean) result;
            }
        } catch (Throwable t) {
            Logger.logWarn(TAG, "convertToTranslucent failed", t);
        }
        if (!converting) {
            // The window stays as it is; dragging goes on over it.
            handler.post(complete);
        }
    }
}
