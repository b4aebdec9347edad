/*
 * Draws a round progress ring centred in its bounds, using ProgressDrawable's stroke, colours and
 * animation clock. Each draw fits a square oval, then draws the travelling arc when isAnimating()
 * is true, else a static arc for progress over max.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Progress ring centred in the bounds. While running an arc spins and grows and shrinks; otherwise
 * the ring is filled clockwise from 12 o'clock up to the progress.
 */
public class CircularProgressDrawable extends ProgressDrawable {
    private final RectF mOval = new RectF();

    public CircularProgressDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // Taking off the stroke keeps its outer half inside the bounds: 100×80 bounds with an 8 px
        // stroke give a 72 px oval.
        float size = Math.min(getBounds().width(), getBounds().height()) - mStrokeSize;
        if (size <= 0) {
            return;
        }
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        if (isAnimating()) {
            float c = cycle();
            // One turn per cycle; the arc grows to 270 degrees in the first half and shrinks back.
            float sweep = 20f + 250f * (c < 0.5f ? c * 2f : (1f - c) * 2f);
            mPaint.setColor(currentColor((int) rounds()));
            // Start angle traced: c 0 gives -90° with a 20° sweep, c 0.5 gives -35° with 270°, and
            // c 1 gives 270°, the same as -90°.
            canvas.drawArc(mOval, -90f + 110f * c + (c < 0.5f ? 0f : 250f * (c - 0.5f) * 2f), sweep, false, mPaint);
        } else {
            mPaint.setColor(mStrokeColors[0]);
            canvas.drawArc(mOval, -90f, 360f * getProgress() / getMax(), false, mPaint);
        }
    }
}
