/*
 * Draws an expand toggle: a circle with a chevron that rotates through 180° as the
 * checked-animation progress goes from 0 to 1. mType picks either a stroked ring with a chevron in
 * mCheckColor or a filled disc in mCheckColor with a white chevron. Both setters redraw at once.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 展开按钮图形：圆内一个向下的箭头，选中（展开）时箭头转为向上。
 * STROKE_STYLE(0) 画圆环与彩色箭头，FILL_STYLE(1) 画实心圆与白色箭头。
 */
public class ExtendDrawable extends CheckedAnimDrawable {
    private static final int FILL_STYLE = 1;

    private final Path mArrow = new Path();
    /**
     * Any value other than FILL_STYLE, 0 included, gives the stroked look.
     */
    private int mType;
    private int mCheckColor = 0xFF3F9EF5;

    public ExtendDrawable(Context context) {
        super(context, Paint.ANTI_ALIAS_FLAG);
    }

    public void setType(int type) {
        mType = type;
        invalidateSelf();
    }

    public void setCheckColor(int color) {
        mCheckColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float progress = progress();
        // The size is fixed in dp and does not follow the bounds; only the centre does.
        float radius = dp(11);
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();

        if (mType == FILL_STYLE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCheckColor);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(mCheckColor);
        }
        canvas.drawCircle(cx, cy, radius, mPaint);

        float a = radius * 0.4f;
        mArrow.reset();
        // The chevron's tip sits below the centre, so it points down at progress 0 and, after the
        // 180° rotation, up at 1.
        mArrow.moveTo(cx - a, cy - a / 2);
        mArrow.lineTo(cx, cy + a / 2);
        mArrow.lineTo(cx + a, cy - a / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(mType == FILL_STYLE ? Color.WHITE : mCheckColor);
        canvas.save();
        canvas.rotate(180f * progress, cx, cy);
        canvas.drawPath(mArrow, mPaint);
        canvas.restore();
    }

}
