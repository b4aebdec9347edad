/*
 * Header showing consumed distance, calories and minutes in three child text views. The views are
 * looked up and given the DIN Pro Light font once inflation finishes, so every setter needs
 * onFinishInflate to have run first. Both TaskActionCallback methods do nothing here.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.view.parallaxscrollview.ScrollHeaderView;
import com.dalrira.android.moving.R;

public class HomeHoldHeadView extends ScrollHeaderView implements TaskActionCallback {

	private TextView minuteView;
	private TextView distanceView;
	private TextView kcalView;
	private Context context;

	public HomeHoldHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	private void bindViews() {
		distanceView = (TextView) findViewById(R.id.consume_distance);
		kcalView = (TextView) findViewById(R.id.consume_kcal);
		minuteView = (TextView) findViewById(R.id.consume_minute);
		SDKUtils.setDINProLightFont(context,distanceView);
		SDKUtils.setDINProLightFont(context,kcalView);
		SDKUtils.setDINProLightFont(context,minuteView);
	}

	@Override
	public void onActionStart() {
	}

	/**
	 * Restores the zero display and strips any compound drawables from all three views.
	 */
	public void resetValues() {
		distanceView.setText("0.00");
		distanceView.setCompoundDrawables(null, null, null, null);
		kcalView.setText("0");
		kcalView.setCompoundDrawables(null, null, null, null);
		minuteView.setText("0");
		minuteView.setCompoundDrawables(null, null, null, null);
	}

	public void setDistance(String str){
		distanceView.setText(str);
	}

	public void setKcal(String str){
		kcalView.setText(str);
	}

	public void setMinute(String str){
		minuteView.setText(str);
	}

	@Override
	public void onActionStop() {
	}

	public void setMinuteClickListener(View.OnClickListener listener){
		minuteView.setOnClickListener(listener);
	}

	public void setDistanceClickListener(View.OnClickListener listener){
		// The distance and calorie listeners go on container views looked up by id, so taps
		// anywhere in the container count; the minute listener goes on the text view itself.
		findViewById(R.id.consume_distance_lv).setOnClickListener(listener);
	}

	public void setKcalClickListener(View.OnClickListener listener)
	{
		findViewById(R.id.consume_kcal_ly).setOnClickListener(listener);
		// The unit label gets the same listener, so tapping it acts like tapping the calorie
		// block.
		findViewById(R.id.consume_kcal_unit).setOnClickListener(listener);
	}
}
