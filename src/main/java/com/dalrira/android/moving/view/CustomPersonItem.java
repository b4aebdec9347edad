/*
 * A 54dp list row with a title on the left, a smaller grey value on the right, and an optional
 * bottom divider. All child views are built in code. XML attributes then supply the starting title
 * and value, and can hide the divider. After construction, callers change the value text through
 * setTitleAndValue, setValue or setCount.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

public class CustomPersonItem extends RelativeLayout {
	private TextView titleView;
	private TextView valueView;

	private ImageView divider;
	private Context context;

	/**
	 * initViews must come before applyAttributes, because the attribute step writes into the views
	 * that initViews creates.
	 */
	public CustomPersonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs) {
		TypedArray attr = this.context.obtainStyledAttributes(attrs,
				R.styleable.customView);
		// Index 0 of the customView styleable is a flag that hides the divider; it defaults to
		// false when the attribute is absent.
		boolean hidebottom = attr.getBoolean(0, false);

		// Indexes 2 and 3 give the left title and the right value. Either one is null when absent,
		// which leaves that TextView empty.
		String leftvalue = attr.getString(2);
		String rightvalue = attr.getString(3);

		setTitleAndValue(leftvalue, rightvalue);
		if (hidebottom) {
			// INVISIBLE keeps the divider's 1px slot in the layout, so the row height does not
			// change when the divider is hidden.
			divider.setVisibility(View.INVISIBLE);
		}

		attr.recycle();

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		removeAllViews();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				SDKUtils.dpToPx(context, 54f));
		setLayoutParams(lp);

		titleView = new TextView(context);
		LayoutParams titlelp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		titlelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);

		titlelp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		titlelp.leftMargin = SDKUtils.dpToPx(context, 24f);

		titleView.setTypeface(Typeface.create("sans-serif-regular",  Typeface.NORMAL)); 
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#1a1a1a"));
		addView(titleView, titlelp);

		// The value view is anchored to the right edge with a 24dp margin. It uses 12sp grey text,
		// set apart from the 16sp dark title.
		valueView = new TextView(context);
		LayoutParams valuelp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		valuelp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		valuelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		valuelp.rightMargin = SDKUtils.dpToPx(context, 24f);

		valueView.setTypeface(Typeface.create("sans-serif-regular",  Typeface.NORMAL)); 
		valueView.setTextSize(12);
		valueView.setTextColor(Color.parseColor("#808080"));
		addView(valueView, valuelp);

		divider = new ImageView(context);
		// The divider is 1 raw pixel high, laid along the bottom and inset 24dp on each side.
		LayoutParams dlp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
		dlp.leftMargin = SDKUtils.dpToPx(context, 24f);
		dlp.rightMargin = SDKUtils.dpToPx(context, 24f);
		addView(divider, dlp);
	}

	public void setTitleAndValue(String title, String value) {
		titleView.setText(title);
		valueView.setText(value);
	}
	public void setValue(String value) {
		valueView.setText(value);
	}
	/**
	 * Concatenating with "" turns the int into its decimal text, so 7 shows as "7". This path
	 * avoids setText(int), which would treat the number as a string resource id.
	 */
	public void setCount(int value){
		valueView.setText(value+"");
	}
}
