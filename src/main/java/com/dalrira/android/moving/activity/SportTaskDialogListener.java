/*
 * Forwards a dialog button click to the SportTaskActivity.DialogCallback given at construction,
 * calling its onConfirm. When that callback is null, the click does nothing beyond Android's own
 * dialog handling.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;

final class SportTaskDialogListener implements DialogInterface.OnClickListener {
	SportTaskDialogListener(SportTaskActivity activity ,SportTaskActivity.DialogCallback listener){
		this.activity = activity;
		this.listener = listener;
	}

	final SportTaskActivity activity;

	final SportTaskActivity.DialogCallback listener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(listener != null){
			listener.onConfirm();
		}
	}
}
