/*
 * Click listener that finishes the BaseNoSwipeActivity given at construction, used by its header
 * back control.
 */
package com.dalrira.android.moving.activity.base;

import android.view.View;

class NoSwipeBackListener implements View.OnClickListener {

	final BaseNoSwipeActivity activity;

	NoSwipeBackListener(BaseNoSwipeActivity activityIn) {
		this.activity = activityIn;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
