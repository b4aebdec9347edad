/*
 * Turns each checked-state change into a progress value from 0 to 1 that subclasses read in draw.
 * onStateChange records the start time. progress works out the elapsed time on each draw and
 * invalidates until the animation ends. A start time of 0 means nothing is animating.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 随选中状态切换而动画过渡的图形（复选框、单选、展开按钮共用）：32dp 大小，选中状态变化时
 * 在 ANIM_DURATION 内由 0 过渡到 1，编辑模式或关闭动画时立即完成
 */
public abstract class CheckedAnimDrawable extends Drawable {
    private static final int ANIM_DURATION = 200;

    protected final float mDensity;
    protected final Paint mPaint;
    protected boolean mChecked;
    private boolean mInEditMode;
    private boolean mAnimEnable = true;
    /**
     * 0 means no animation is running and progress is at its end value.
     */
    private long mStartTime;

    protected CheckedAnimDrawable(Context context, int paintFlags) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(paintFlags);
    }

    public void setInEditMode(boolean val) {
        mInEditMode = val;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 1.5 gives 3.
     */
    protected int dp(float v) {
        return (int) (v * mDensity + 0.5f);
    }

    @Override
    public int getIntrinsicWidth() {
        return dp(32);
    }

    @Override
    public int getIntrinsicHeight() {
        return dp(32);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = ViewUtil.hasState(state, android.R.attr.state_checked);
        // Changes to states other than checked return false here, so they don't restart the
        // animation.
        if (checked == mChecked) {
            return false;
        }
        mChecked = checked;
        // A start time of 0 makes the change show at once.
        mStartTime = (!mInEditMode && mAnimEnable) ? SystemClock.uptimeMillis() : 0;
        invalidateSelf();
        return true;
    }

    /** How checked the drawing is now: 1 checked, 0 unchecked, in between while the change animates. */
    protected float progress() {
        float f = 1f;
        if (mStartTime != 0) {
            // 50 ms after checking, f is 0.25; after unchecking, the drawing shows 0.75.
            f = (SystemClock.uptimeMillis() - mStartTime) / (float) ANIM_DURATION;
            if (f >= 1f) {
                mStartTime = 0;
                f = 1f;
            } else {
                // Invalidating on each call before the end asks for another frame until the 200 ms
                // are up.
                invalidateSelf();
            }
        }
        return mChecked ? f : 1f - f;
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
