/*
 * Holds the state the progress drawables share: progress and secondary progress clamped to 0..max,
 * stroke width and colours, and a run flag with its start time. Subclasses read these in draw().
 * isAnimating() reports the travelling mode and also asks for the next frame. cycle() and rounds()
 * turn the time since start() into a position within a period and a count of finished periods.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Base of the progress drawables behind QkProgressView: progress against a max, stroke size and
 * colours, and a running animation whose speed follows travelSpeed (1 slow, 2 normal, 3 fast).
 */
public abstract class ProgressDrawable extends Drawable implements Animatable {
    /**
     * Milliseconds per cycle at speed 1. The period is this value divided by mTravelSpeed using
     * integer division, so speed 2 gives 1200 and speed 3 gives 800.
     */
    private static final int BASE_PERIOD = 2400;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mStrokeSize;
    protected int[] mStrokeColors = {0xFF3F9EF5};
    private float mProgress;
    private float mSecondaryProgress;
    private float mMax = 100f;
    private int mTravelSpeed = 2;
    private boolean mHasAnimation = true;
    private boolean mRunning;
    private long mStartTime;

    protected ProgressDrawable(Context context) {
        // Defaults to 4 dp rounded to whole pixels; density 1.5 gives 6.
        mStrokeSize = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public float getProgress() {
        return mProgress;
    }

    public float getSecondaryProgress() {
        return mSecondaryProgress;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(mMax, progress));
        invalidateSelf();
    }

    public void setSecondaryProgress(float progress) {
        mSecondaryProgress = Math.max(0f, Math.min(mMax, progress));
        invalidateSelf();
    }

    public void setMax(float max) {
        if (max > 0) {
            mMax = max;
            // Progress is clamped again to the new max: lowering max from 100 to 50 with progress
            // 80 leaves 50.
            setProgress(mProgress);
            setSecondaryProgress(mSecondaryProgress);
        }
    }

    public float getMax() {
        return mMax;
    }

    public void strokeSize(int size) {
        mStrokeSize = size;
        invalidateSelf();
    }

    public void strokeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            // The array is stored as passed, not copied, so later changes to it show on the next
            // draw.
            mStrokeColors = colors;
            invalidateSelf();
        }
    }

    public void travelSpeed(int speed) {
        // At least 1, so cycle() and rounds() never divide by zero. No redraw is requested here.
        mTravelSpeed = Math.max(1, speed);
    }

    /** Without animation a running drawable shows its progress, not the travelling stroke. */
    public void setHasAnimation(boolean animation) {
        mHasAnimation = animation;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            // cycle() and rounds() count from this time, so each start() begins at cycle 0 with
            // the first colour.
            mStartTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** True while the travelling animation is drawn; the next frame is then requested. */
    protected boolean isAnimating() {
        if (mRunning && mHasAnimation) {
            // The redraw requested here keeps the animation going only as long as draw() keeps
            // calling this method.
            invalidateSelf();
            return true;
        }
        return false;
    }

    /** Position in the current animation cycle, 0 to 1. */
    protected float cycle() {
        long period = BASE_PERIOD / mTravelSpeed;
        // At speed 2, 3000 ms after start the period is 1200, which gives 600/1200 = 0.5.
        return ((SystemClock.uptimeMillis() - mStartTime) % period) / (float) period;
    }

    /** Colour for the current cycle when several stroke colours are set. */
    protected int currentColor(int round) {
        return mStrokeColors[Math.abs(round) % mStrokeColors.length];
    }

    protected long rounds() {
        return (SystemClock.uptimeMillis() - mStartTime) / (BASE_PERIOD / mTravelSpeed);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
