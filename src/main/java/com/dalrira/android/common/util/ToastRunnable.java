/*
 * Captures one toast's helper, context, text and length so the toast can be shown later; run hands
 * the stored values unchanged to the helper's showToast.
 */
package com.dalrira.android.common.util;

import android.content.Context;

class ToastRunnable implements Runnable {

    final ToastHelper helper;
    final Context context;
    final String toast;
    final int length;

    ToastRunnable(final ToastHelper helper,
                  final Context context,
                  final String toast,
                  final int length) {
        this.helper = helper;
        this.context = context;
        this.toast = toast;
        this.length = length;
    }

    @Override
    public void run() {
        this.helper.showToast(this.context, this.toast, this.length);
    }
}
