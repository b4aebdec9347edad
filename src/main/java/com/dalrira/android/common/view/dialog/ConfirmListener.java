/*
 * Adapts a dialog button to ButtonCallback, calling onConfirm on each click and ignoring which
 * dialog and button fired it.
 */
package com.dalrira.android.common.view.dialog;

import android.content.DialogInterface;

/*package*/ final class ConfirmListener implements DialogInterface.OnClickListener {

    final DialogHelper.ButtonCallback callback;

    ConfirmListener(DialogHelper.ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        callback.onConfirm();
    }

}
