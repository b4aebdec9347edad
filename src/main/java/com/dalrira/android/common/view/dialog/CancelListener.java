/*
 * Cancels the clicked dialog, so any cancel listener set on that dialog also runs.
 */
package com.dalrira.android.common.view.dialog;

import android.content.DialogInterface;

/*package*/ final class CancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int button) {
		dialog.cancel();
	}
}
