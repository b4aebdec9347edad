/*
 * A simple list row inflated from custom_simple_item, with one text label and a "new" badge that
 * can be shown or hidden. The row uses the list-item selector as its background.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;

public class CustomSimpleItem extends RelativeLayout {
	private View root;

	public CustomSimpleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the layout is attached to this view, root is this view itself, and the badge
		// lookups below search its children.
		root = LayoutInflater.from(context).inflate(R.layout.custom_simple_item, this);
		textView = (TextView) root.findViewById(R.id.custom_simple_item_tv);
		setBackgroundResource(R.drawable.common_list_item_selector);
	}

	private TextView textView;

	/**
	 * Takes a string resource id, whereas setLabel takes literal text.
	 */
	public void setTextRes(int res) {
		textView.setText(res);
	}
	
	public void setLabel(String Label){
		textView.setText(Label);
	}

	public void showNewBadge() {
		root.findViewById(R.id.custom_simple_item_new).setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE keeps the badge's space, so the label does not shift when the badge toggles.
	 */
	public void hideNewBadge() {
		root.findViewById(R.id.custom_simple_item_new).setVisibility(View.INVISIBLE);
	}
}
