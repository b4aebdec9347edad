/*
 * Callback a wheel view invokes with the previous and new selected index.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.view.View;

public interface OnIndexChangeListener {
	void onIndexChanged(View view, int oldIndex, int newIndex);
}
