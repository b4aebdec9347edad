/*
 * Callbacks a wheel view invokes when a drag begins and when it ends.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.view.View;

public interface OnScrollStateListener {
	void onScrollFinished(View view);
	void onScrollStarted(View view);
}
