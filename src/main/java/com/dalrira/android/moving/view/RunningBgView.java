/*
 * Fills a pentagon shaped like a house front: apex at the top center, slopes down to both side
 * edges, then straight down to the bottom corners. The apex angle in degrees and the fill color
 * come from runningBgView attributes. The path is built once on the first draw from the size at
 * that moment.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.moving.R;

public class RunningBgView extends View {
	private Paint fillPaint;
	private Path path;
	//路径顶角角度
	private int angle;
	private int fillColor;

	public RunningBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public RunningBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// This color is replaced by fillColor on the first draw.
		fillPaint.setColor(0xff0098fd);
		//由自定义属性来设置
		TypedArray arr =  context.obtainStyledAttributes(
				attrs, R.styleable.runningBgView);
		fillColor =
				arr.getColor(3, 0xff00ff00);
		// The default apex angle is 140 degrees.
		angle = arr.getInt(2, 140);
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//path只计算一次
		if (path == null) {
			path = new Path();
			// Height where each slope meets a side edge: tan(90 - angle / 2) times half the width.
			// Example: angle 140, width 200: tan 20° * 100 ≈ 36.4. angle / 2 is integer division,
			// so 135 gives 67.
			float dValue = (float)
					(Math.tan((90 - angle/2) * Math.PI/180) * getWidth()/2);
			path.moveTo(getWidth()/2,
					0);
			path.lineTo(0, dValue);
			path.lineTo(0, getHeight());
			path.lineTo(getWidth(), getHeight());
			path.lineTo(getWidth(), dValue);
			//此处样式设置会自动封口
			fillPaint.setColor(fillColor);
		}
		canvas.save();
		canvas.drawPath(path, fillPaint);
		canvas.restore();
	}

	/**
	 * Applies at once and redraws; the path itself is kept.
	 */
	public void setFillColor(int color){
		this.fillColor = color;
		fillPaint.setColor(color);
		invalidate();
	}
}
