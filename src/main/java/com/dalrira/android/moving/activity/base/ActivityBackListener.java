/*
 * Click listener that finishes the BaseActivity it was built with, so a header's back control
 * closes that screen.
 */
package com.dalrira.android.moving.activity.base;

import android.view.View;

class ActivityBackListener implements View.OnClickListener {

	final BaseActivity activity;

	ActivityBackListener(BaseActivity activityIn) {
		this.activity = activityIn;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
