/*
 * A personal summary panel whose child views come from an inflated XML layout. The panel shows a
 * photo, a nickname and three stats: distance, calories and minutes. The constructor only keeps
 * the context. The child references are looked up in onFinishInflate, so every setter here depends
 * on inflation having finished. Photos load through the shared AsyncImageLoader, with a callback
 * bound to this panel, and are masked into a round shape before display.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.PhotoUtil;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

public class CustomPersonalInfo extends RelativeLayout {
	private ImageView photo;
	private TextView distanceView;
	private TextView caloriesView;
	private TextView nickname;
	private Context context;
	private TextView minuteView;

	public CustomPersonalInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		photo = (ImageView) findViewById(R.id.person_info_photo);
		nickname = (TextView) findViewById(R.id.person_info_nickname);
		minuteView = (TextView) findViewById(R.id.person_info_minute);
		distanceView = (TextView) findViewById(R.id.person_info_distance);
		caloriesView = (TextView) findViewById(R.id.person_info_calories);
		SDKUtils.setDINProLightFont(context, caloriesView);
		SDKUtils.setDINProLightFont(context, distanceView);
		SDKUtils.setDINProLightFont(context, minuteView);
	}

	public void setNickname(String name) {
		nickname.setText(name);
	}

	/**
	 * Unlike the header view, this method passes the URL straight to the loader with no empty
	 * check. The default photo is a separate call.
	 */
	public void loadPhoto(String url) {
		AsyncImageLoader.getInstance().loadImage(url,
				new PersonalInfoBitmapCallback(this));
	}

	public void showDefaultPhoto() {
		photo.setImageResource(R.drawable.move_person_default_photo);
	}

	/**
	 * Composes the bitmap with the mask and edge drawables, then replaces the current photo with
	 * the result.
	 */
	public void setMaskedPhoto(Bitmap bitmap) {
        Bitmap circleMaskBitmap = PhotoUtil.composeResourceWithBitmap(context, R.drawable.move_photo_mask, R.drawable.move_photo_edge, bitmap);
		photo.setImageBitmap(circleMaskBitmap);
	}

	public void setPhotoClickListener(View.OnClickListener l) {
		photo.setOnClickListener(l);
	}

	/**
	 * All three values are display strings. Callers format the numbers and units themselves before
	 * passing them in.
	 */
	public void setStats(String distance,String calories,String minute){
		minuteView.setText(minute);
		distanceView.setText(distance);
		caloriesView.setText(calories);
	}

}
