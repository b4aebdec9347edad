/*
 * Draws a thin ring that fills clockwise from the top in proportion to a progress fraction set by
 * setProgress. The arc bounds are computed on the first draw and reused after that. Each draw
 * configures the shared Paint and a sweep gradient centred on the view, then draws the arc.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.common.util.SDKUtils;

/**
 *
 * 历史页中运动进度指示视图
 *
 */

public class CustomHistoryDateCircle extends View {
    
    private static final String TAG = "CustomHistoryCircle";
    
    private Context context;
    
    private Paint paint;
    
    private RectF bounds;
    
    private static final int[] gradientColors = {
        Color.parseColor("#f54f13"), Color.parseColor("#f54f13")
    };
    
    private static float startAngle = -90f;
    
    /**
     * Degrees of arc drawn; it is a full circle until setProgress changes it.
     */
    float sweepAngle = 360;
    
    public CustomHistoryDateCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            // Inset by 1 dp on each side so the 1 dp stroke is not clipped at the edges, and
            // cached from the view size at the first draw.
            bounds = new RectF(0f + SDKUtils.dpToPx(context, 1f), 0f + SDKUtils.dpToPx(context, 1f),
                getWidth() - SDKUtils.dpToPx(context, 1f), getHeight() - SDKUtils.dpToPx(context, 1f));
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#f8ffff"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SDKUtils.dpToPx(context, 1f));
        // The shader replaces the plain colour set above. Both gradient stops are the same colour,
        // so the ring is drawn in one solid colour.
        SweepGradient gradient = new SweepGradient(getWidth() / 2, getHeight() / 2, gradientColors, null);
        paint.setShader(gradient);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
    
    public void setProgress(double angle) {
        double progress = 0;
        // Clamps the fraction to [0, 1]: 0.25 gives a 90° quarter ring, negative values and NaN
        // give 0, and values above 1 give a full 360°.
        if (angle > 0) {
            progress = angle;
        }
        if (progress >= 1) {
            progress = 1;
        }
        sweepAngle = (float) (360 * progress);
        invalidate();
    }
}
