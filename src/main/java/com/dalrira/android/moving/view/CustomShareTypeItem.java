/*
 * One key/value cell used on the share card. It shows a key number in the DIN Pro light font, a
 * unit label beside it and a description line. All three text views are looked up from the XML
 * children after inflation, so the setters only work once onFinishInflate has run.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

public class CustomShareTypeItem extends LinearLayout {
	private TextView keyView;
	private TextView desView;
	private TextView keyUtilView;
	private Context context;

	public CustomShareTypeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		keyView = (TextView) findViewById(R.id.share_type_key);
		desView = (TextView) findViewById(R.id.share_type_des);
		keyUtilView = (TextView) findViewById(R.id.share_type_key_util);
		SDKUtils.setDINProLightFont(context, keyView);
	}

	public void setKey(String key) {
		keyView.setText(key);
	}
	public void setKeyUtil(String util){
		keyUtilView.setText(util);
		
	}
	public void setDes(String des) {
		desView.setText(des);
	}

	/**
	 * Updates key and description together but leaves the unit label as it is.
	 */
	public void setKeyAndDes(String key, String des) {
		keyView.setText(key);
		desView.setText(des);
	}
}
