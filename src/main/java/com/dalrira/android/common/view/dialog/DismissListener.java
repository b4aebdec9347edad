/*
 * Dismisses the clicked dialog without cancelling it, so a cancel listener on that dialog does not
 * run.
 */
package com.dalrira.android.common.view.dialog;

import android.content.DialogInterface;

/*package*/ final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int button) {
		dialog.dismiss();
	}
}
