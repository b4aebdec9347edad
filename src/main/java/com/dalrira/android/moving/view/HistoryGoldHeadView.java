/*
 * Header view for history records that shows distance and calories text in two child views located
 * once inflation finishes.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrira.android.common.view.parallaxscrollview.ScrollHeaderView;
import com.dalrira.android.moving.R;

public class HistoryGoldHeadView extends ScrollHeaderView {

	private TextView distanceView;
	private TextView caloriesView;

	public HistoryGoldHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The setters below use these fields, so they only work after inflation has finished.
		distanceView = (TextView) findViewById(R.id.history_record_distance);
		caloriesView = (TextView) findViewById(R.id.history_record_calories);
	}
	public void setDistance(String distance){
		distanceView.setText(distance);
	}

	public void setCalories(String calories){
		caloriesView.setText(calories);
	}

}
