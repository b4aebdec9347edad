/*
 * A share card that inflates the same custom_share_center_one layout as CustomShareCenterOne into
 * itself. Its constructor only keeps the context and the inflated root.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrira.android.moving.R;

public class CustomShareCenterTwo extends RelativeLayout {
	private View root;
	private Context context;

	public CustomShareCenterTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		root = LayoutInflater.from(context).inflate(
				R.layout.custom_share_center_one, this);

	}

	public void setTitle(String title) {

	}
}
