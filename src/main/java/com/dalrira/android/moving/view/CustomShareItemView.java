/*
 * A row of share-target buttons defined in XML. Each setter looks up its child by id at call time
 * and attaches the given click listener to it.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrira.android.moving.R;

public class CustomShareItemView extends LinearLayout {
	private Context context;

	public CustomShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * findViewById runs on every call, so the children must already be inflated, or the lookup
	 * returns null.
	 */
	public void setWeiboClickListener(View.OnClickListener listener) {
		findViewById(R.id.custom_share_weibo).setOnClickListener(listener);
	}

	public void setWeixinClickListener(View.OnClickListener listener) {
		// The listener goes on the custom_share_weixin_ly child, which is a container view id, not
		// a single icon.
		findViewById(R.id.custom_share_weixin_ly).setOnClickListener(listener);
	}

	public void setMomentsClickListener(View.OnClickListener listener) {
		findViewById(R.id.custom_share_weixin_pengyouquan).setOnClickListener(
				listener);
	}

	public void setQqClickListener(View.OnClickListener listener) {
		findViewById(R.id.custom_share_qq).setOnClickListener(listener);
	}
}
