/*
 * A 56dp list row built entirely in code, using the list-item selector as its background. From
 * left to right it holds a 26dp icon, a key label, a subtitle, a grey value, and an arrow icon. A
 * divider runs along the bottom from the key's left edge. Children get ids so that later
 * RelativeLayout rules can place siblings relative to them, which makes the order in initViews
 * binding: the icon and arrow are created before the text views that anchor to them. The left icon
 * can also come from a URL through the shared AsyncImageLoader.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

public class CustomSimpleIconItem extends RelativeLayout {
	private TextView subtitleView;
	private TextView keyView;
	private TextView valueView;

	private ImageView divider;
	private Context context;

	private static final String TAG = "CustomSimpleIconItem";
	ImageView leftIcon;
	private ImageView rightIcon;

	public CustomSimpleIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// Drops any existing children before rebuilding the row, so the fields point only to the
		// views created below.
		removeAllViews();
		setBackgroundResource(R.drawable.common_list_item_selector);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				SDKUtils.dpToPx(context, 56f));
		setLayoutParams(lp);
		leftIcon = new ImageView(context);
		LayoutParams photolp = new LayoutParams(
				SDKUtils.dpToPx(context, 26f),
				SDKUtils.dpToPx(context, 26f));
		photolp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		photolp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		photolp.leftMargin = SDKUtils.dpToPx(context, 16f);
		// The id is set before the key view's RIGHT_OF rule reads leftIcon.getId(). Without it the
		// rule would have no valid anchor.
		leftIcon.setId(R.id.custom_simple_icon_item_left_icon);
		addView(leftIcon, photolp);

		rightIcon = new ImageView(context);
		RelativeLayout.LayoutParams rightlp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightlp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rightlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		rightlp.rightMargin = SDKUtils.dpToPx(context, 16f);
		rightIcon.setId(R.id.custom_simple_icon_item_right_icon);
		addView(rightIcon, rightlp);
		// The right icon starts as the move_arrow drawable, and setRightIcon can replace it later.
		rightIcon.setImageResource(R.drawable.move_arrow);

		keyView = new TextView(context);
		LayoutParams keylp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Places the key 16dp to the right of the left icon, so when the icon is wider the key
		// shifts right with it.
		keylp.addRule(RelativeLayout.RIGHT_OF, leftIcon.getId());

		keylp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		keylp.leftMargin = SDKUtils.dpToPx(context, 16f);
		keyView.setTextSize(16);
		keyView.setTextColor(Color.parseColor("#4c4c4c"));
		keyView.setId(R.id.custom_simple_icon_item_key);
		addView(keyView, keylp);

		subtitleView = new TextView(context);
		LayoutParams subtitlelp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The subtitle follows the key, so its position depends on the key text width; an empty
		// key pulls the subtitle towards the icon.
		subtitlelp.addRule(RelativeLayout.RIGHT_OF, keyView.getId());

		subtitlelp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		subtitlelp.leftMargin = SDKUtils.dpToPx(context, 16f);
		subtitleView.setTextSize(12);
		subtitleView.setTextColor(Color.parseColor("#4c4c4c"));
		addView(subtitleView, subtitlelp);

		valueView = new TextView(context);
		LayoutParams valuelp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The value is right-aligned against the arrow with an 8dp gap instead of against the
		// parent edge, so it moves if the arrow changes size.
		valuelp.addRule(RelativeLayout.LEFT_OF, rightIcon.getId());

		valuelp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		valuelp.rightMargin = SDKUtils.dpToPx(context, 8f);
		valueView.setTextSize(12);
		valueView.setTextColor(Color.parseColor("#808080"));
		addView(valueView, valuelp);

		divider = new ImageView(context);
		LayoutParams dlp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		// ALIGN_LEFT to the key makes the divider start under the text, not under the icon. The
		// divider is 1 raw pixel high and ends 16dp from the right.
		dlp.addRule(RelativeLayout.ALIGN_LEFT,R.id.custom_simple_icon_item_key);
		divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
		dlp.rightMargin = SDKUtils.dpToPx(context, 16f);
		addView(divider, dlp);
	}

	/**
	 * An empty or null URL only logs a warning and leaves the current icon in place. Otherwise the
	 * loader gets a callback bound to this row.
	 */
	public void setLabelIcon(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger.logWarn(TAG, "url == null set default photo");
		} else {
			AsyncImageLoader.getInstance().loadImage(url,
					new SimpleIconBitmapCallback(this));
		}
	}

	public void setCounts(int keycount, int subtitlecount, int valuecount) {
		if (keycount > 1){
			keyView.setText(keycount);
		}else{
			keyView.setText("");
		}
		if (subtitlecount > 1){
			subtitleView.setText(subtitlecount);
		}else{
			subtitleView.setText("");
		}
		if (valuecount > 1){
			valueView.setText(valuecount);
		}else{
			valueView.setText("");
		}
	}

	/**
	 * Both null and "" clear the key text to an empty string.
	 */
	public void setKey(String value) {
		if (!TextUtils.isEmpty(value)){
			keyView.setText(value);
		}else{
			keyView.setText("");
		}
	}
	public void setSubtitle(String value){
		if (!TextUtils.isEmpty(value)){
			subtitleView.setText(value);
		}else{
			subtitleView.setText("");
		}
	}
	public void setValue(int value) {
		if (value>0){
			valueView.setText(value);
		}else{
			valueView.setText("");
		}
	}

	/**
	 * A resId of 0 or less is ignored, so the current image and visibility stay as they were. A
	 * valid id replaces the image and forces the icon visible.
	 */
	public void setLeftIcon(int resId) {
		if (resId > 0) {
			leftIcon.setImageResource(resId);
			leftIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setRightIcon(int resId) {
		if (resId > 0) {
			rightIcon.setImageResource(resId);
			rightIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GONE removes the divider from layout entirely, unlike INVISIBLE, which would keep its space.
	 */
	public void hideDivider() {
		divider.setVisibility(View.GONE);
	}
}
