/*
 * Adapts a dialog button to ButtonCallback, calling onCancel on each click; DialogHelper wires it
 * to the negative button.
 */
package com.dalrira.android.common.view.dialog;

import android.content.DialogInterface;

/*package*/ final class NegativeListener implements DialogInterface.OnClickListener {

    final DialogHelper.ButtonCallback callback;

    NegativeListener(DialogHelper.ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        callback.onCancel();
    }
}
