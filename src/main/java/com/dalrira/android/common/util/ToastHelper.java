/*
 * Process-wide singleton whose handler is bound to the main looper when the class initialises, so
 * posts always land on the main thread whatever thread calls. The resource overloads resolve the
 * text on the calling thread. All overloads funnel into showToast(Context, String, int), with
 * Toast.LENGTH_SHORT as the default length.
 */
package com.dalrira.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: off the main thread the call is posted to it as a ToastRunnable.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, int resId, int length) {
        showToast(context, context.getString(resId), length);
    }

    public void showToast(Context context, String toast) {
        showToast(context, toast, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String toast, int length) {
        // Compares loopers, not threads, so a background thread that has its own looper still
        // takes the posting path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new ToastRunnable(this, context, toast, length));
            return;
        }
        Toast.makeText(context, toast, length).show();
    }
}
