/*
 * Draws 40 filled bars, scaled so that the largest value reaches the full view height, with bar
 * heights taken from the array passed to setValues.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomBarChart extends View {

	private static final String TAG = "CustomBarChart";

	private static final int BAR_COUNT = 40;

	private long[] values = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0};
	private Paint paint;

	public CustomBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();

	}

	public CustomBarChart(Context context) {
		this(context, null);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 1.find the  max value of the array.
		long max = -1;
		for (int i = 0; i <BAR_COUNT; i++) {
			max = values[i] > max ? values[i] : max;
		}

		// 2.calc the item's width.
		float itemWith = getWidth() / values.length;

		// 3.set paint color.
		paint.setColor(Color.parseColor("#FE9200"));
		paint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < BAR_COUNT; i++) {

			// itemWith comes from integer division of the width by the array length: 405 px over
			// 40 values gives 10 px, so bar i starts at 10*i and 5 px stay unused on the right.
			float startX = itemWith * i;

			// The top edge is the height minus the value's share of max: with height 200, value 5
			// and max 10 the bar spans 100 to 200. The right edge ends 1 px short to leave a gap
			// between bars.
			canvas.drawRect(startX, getHeight() - (getHeight() * 1.0f
				* (values[i]*1.0f / (max * 1.0f))), 
				startX + itemWith - 1, getHeight(), paint);
		}
	}

	public void setValues(long[] values) {
		if (values != null) {
			this.values = values;
			// Redraws with the new array; a null argument keeps the old values.
			invalidate();
		}
	}

}
