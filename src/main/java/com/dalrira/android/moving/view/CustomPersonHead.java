/*
 * A fixed-height header row that shows a title on the left and a round-masked person photo on the
 * right, with a thin divider along the bottom. The constructor builds the child views in code,
 * then reads the title from XML attributes, then shows the default photo. Later callers set the
 * title and pass a URL to loadPhoto. An empty URL falls back to the default image; any other URL
 * is handed to the shared AsyncImageLoader with a callback bound to this view. setMaskedPhoto
 * composes a downloaded bitmap with the mask and edge drawables before showing it.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.PhotoUtil;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

public class CustomPersonHead extends RelativeLayout {
	private static final String TAG = "CustomPersonHead";
	private ImageView photo;
	private TextView title;
	private ImageView divider;
	private Context context;

	/**
	 * The order matters here. initViews must run first because applyAttributes writes into title,
	 * and showDefaultPhoto writes into photo; both would still be null otherwise.
	 */
	public CustomPersonHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		applyAttributes(attrs);
		showDefaultPhoto();
	}

	/**
	 * Reads index 2 of the customView styleable as the title text. A missing attribute gives null,
	 * which the TextView shows as empty. The TypedArray is recycled once the value is copied out,
	 * as the framework requires.
	 */
	private void applyAttributes(AttributeSet attrs) {
		TypedArray attr = this.context.obtainStyledAttributes(attrs,
				R.styleable.customView);
		String leftvalue = attr.getString(2);
		title.setText(leftvalue);
		attr.recycle();

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// Clears any children already present, so the three views built below are the only ones.
		removeAllViews();
		// Requests full width and a height of 64dp, converted to pixels for the current screen
		// density.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				SDKUtils.dpToPx(context, 64f));
		setLayoutParams(lp);

		photo = new ImageView(context);
		// The photo is a fixed 44dp square, centred vertically and pinned 24dp in from the right
		// edge.
		LayoutParams photolp = new LayoutParams(
				SDKUtils.dpToPx(context, 44f),
				SDKUtils.dpToPx(context, 44f));

		photolp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		photolp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		photolp.rightMargin = SDKUtils.dpToPx(context, 24f);
		addView(photo, photolp);
		title = new TextView(context);
		LayoutParams titlelp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		titlelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);

		titlelp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		titlelp.leftMargin = SDKUtils.dpToPx(context, 24f);

		title.setTypeface(Typeface.create("sans-serif-regular",  Typeface.NORMAL)); 
		// With no unit given, setTextSize treats 16 as scaled pixels (sp).
		title.setTextSize(16);
		title.setTextColor(Color.parseColor("#1a1a1a"));
		addView(title, titlelp);

		divider = new ImageView(context);
		// The divider height of 1 is a raw pixel, not dp, so it stays one pixel thick at every
		// density. It is inset 24dp on both sides to line up with the title and photo margins.
		LayoutParams dlp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
		dlp.leftMargin = SDKUtils.dpToPx(context, 24f);
		dlp.rightMargin = SDKUtils.dpToPx(context, 24f);
		addView(divider, dlp);
	}

	/**
	 * Sets the title at once; the photo may arrive later, since loadPhoto can load it
	 * asynchronously.
	 */
	public void setTitleAndPhoto(String titleStr, String url) {
		title.setText(titleStr);
		loadPhoto(url);
	}

	public void setPhoto(String titleStr, String url) {
		loadPhoto(url);
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, and either one falls back to the default
	 * photo. Any other URL starts an asynchronous load whose callback receives this view.
	 */
	public void loadPhoto(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger.logWarn(TAG, "url == null set default photo");
			showDefaultPhoto();
		} else {
			AsyncImageLoader.getInstance().loadImage(url,
					new PersonHeadBitmapCallback(this));
		}
	}

	public void showDefaultPhoto() {
		photo.setImageResource(R.drawable.move_person_default_photo);
	}

	/**
	 * Overlays the given bitmap with the mask and edge drawables, and shows the composed result in
	 * place of the current photo.
	 */
	public void setMaskedPhoto(Bitmap bitmap) {
        Bitmap circleMaskBitmap = PhotoUtil.composeResourceWithBitmap(context, R.drawable.move_photo_mask, R.drawable.move_photo_edge, bitmap);
		photo.setImageBitmap(circleMaskBitmap);
	}

}
