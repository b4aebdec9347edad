package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 展开按钮图形：圆内一个向下的箭头，选中（展开）时箭头转为向上。
 * STROKE_STYLE(0) 画圆环与彩色箭头，FILL_STYLE(1) 画实心圆与白色箭头。
 */
public class ExtendDrawable extends Drawable {
    private static final int FILL_STYLE = 1;
    private static final int ANIM_DURATION = 200;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private boolean mInEditMode;
    private boolean mAnimEnable = true;
    private boolean mChecked;
    private long mStartTime;
    private int mType;
    private int mCheckColor = 0xFF3F9EF5;

    public ExtendDrawable(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setInEditMode(boolean val) {
        mInEditMode = val;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    public void setType(int type) {
        mType = type;
        invalidateSelf();
    }

    public void setCheckColor(int color) {
        mCheckColor = color;
        invalidateSelf();
    }

    private int dp(float v) {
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
        if (checked == mChecked) {
            return false;
        }
        mChecked = checked;
        mStartTime = (!mInEditMode && mAnimEnable) ? SystemClock.uptimeMillis() : 0;
        invalidateSelf();
        return true;
    }

    private float fraction() {
        if (mStartTime == 0) {
            return 1f;
        }
        float f = (SystemClock.uptimeMillis() - mStartTime) / (float) ANIM_DURATION;
        if (f >= 1f) {
            mStartTime = 0;
            return 1f;
        }
        invalidateSelf();
        return f;
    }

    @Override
    public void draw(Canvas canvas) {
        float f = fraction();
        float progress = mChecked ? f : 1f - f;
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
