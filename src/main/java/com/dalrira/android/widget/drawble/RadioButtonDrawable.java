package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 单选图形：未选中为灰色圆环，选中时图片（默认 qkwidget_radio_select，缺省时为实心圆）由中心放大出现
 */
public class RadioButtonDrawable extends Drawable {
    private static final int ANIM_DURATION = 200;

    private final Context mContext;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private Bitmap mBitmap;
    private boolean mInEditMode;
    private boolean mAnimEnable = true;
    private boolean mChecked;
    private long mStartTime;

    public RadioButtonDrawable(Context context) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        int id = context.getResources().getIdentifier("qkwidget_radio_select", "drawable", context.getPackageName());
        if (id != 0) {
            setDrawableBitmap(id);
        }
    }

    public void setInEditMode(boolean val) {
        mInEditMode = val;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    /**
     * A resource that does not decode to a bitmap keeps the previous image.
     */
    public void setDrawableBitmap(int resId) {
        setDrawableBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
    }

    public void setDrawableBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmap = bitmap;
            invalidateSelf();
        }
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
        float radius = dp(10);
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(0xFFBDBDBD);
        mPaint.setAlpha((int) (255 * (1f - progress)));
        canvas.drawCircle(cx, cy, radius - dp(1), mPaint);
        mPaint.setAlpha(255);

        if (progress > 0f) {
            float r = radius * progress;
            mRect.set(cx - r, cy - r, cx + r, cy + r);
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, null, mRect, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0xFF3F9EF5);
                canvas.drawCircle(cx, cy, r, mPaint);
            }
        }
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
