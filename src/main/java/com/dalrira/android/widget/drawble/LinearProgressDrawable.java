/*
 * Draws a horizontal progress bar along the vertical centre of its bounds. A faint full-width
 * track is drawn first. Then comes either the travelling segment timed by ProgressDrawable, or the
 * secondary bar followed by the primary one, so the primary lies on top.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Horizontal progress line across the middle of the bounds. While running it shows a segment
 * travelling left to right; otherwise the progress (and, in buffer mode, the secondary progress
 * in a paler shade).
 */
public class LinearProgressDrawable extends ProgressDrawable {
    private static final int MODE_DETERMINATE = 0;

    private int mProgressMode = MODE_DETERMINATE;

    public LinearProgressDrawable(Context context) {
        super(context);
    }

    public int getProgressMode() {
        return mProgressMode;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float y = b.exactCenterY();
        float width = b.width();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeSize);
        int color = mStrokeColors[0];

        // Keeps the first colour's RGB and sets its alpha to 0x40 for the track; the secondary bar
        // uses 0x80 the same way.
        mPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
        canvas.drawLine(b.left, y, b.right, y, mPaint);

        if (isAnimating()) {
            float c = cycle();
            // The head leads the tail by up to half the width: c 0.5 gives tail 0.25 and head 0.75
            // of the width, c 0.8 gives 0.7 and 1.
            float head = b.left + width * Math.min(1f, c * 1.5f);
            float tail = b.left + width * Math.max(0f, c * 1.5f - 0.5f);
            mPaint.setColor(currentColor((int) rounds()));
            canvas.drawLine(tail, y, head, y, mPaint);
        } else {
            float second = width * getSecondaryProgress() / getMax();
            if (second > 0) {
                mPaint.setColor((color & 0x00FFFFFF) | 0x80000000);
                canvas.drawLine(b.left, y, b.left + second, y, mPaint);
            }
            mPaint.setColor(color);
            canvas.drawLine(b.left, y, b.left + width * getProgress() / getMax(), y, mPaint);
        }
    }
}
