/*
 * Draws an 18dp rounded box centred in the bounds, driven by the progress from
 * CheckedAnimDrawable. The fill colour is derived from the unchecked and fill colours by progress.
 * The outline fades as progress rises, and the tick is drawn in two legs that lengthen with
 * progress. Each state change keeps the latest state array so the outline colour can follow it.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 复选框图形：圆角方框，选中时填充并画出对勾（对勾随动画逐笔画出）
 */
public class CheckBoxDrawable extends CheckedAnimDrawable {
    private static final int NORMAL_TYPE = 0;
    private static final int GRAY_TYPE = 1;

    private final RectF mBox = new RectF();
    private final Path mTick = new Path();

    private int mType = NORMAL_TYPE;
    private int mCheckColor = 0xFF3F9EF5;
    private int mUnCheckColor = Color.WHITE;
    private ColorStateList mStrokeColor = ColorStateList.valueOf(0xFFBDBDBD);
    /**
     * Empty until the first state change, so the outline colour starts as the list's match for no
     * states.
     */
    private int[] mState = new int[0];

    public CheckBoxDrawable(Context context) {
        super(context, Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * NORMAL_TYPE (0) fills with the check colour; GRAY_TYPE (1) fills grey.
     */
    public void setType(int type) {
        mType = type;
        invalidateSelf();
    }

    public void checkColor(int color) {
        mCheckColor = color;
        invalidateSelf();
    }

    public void unCheckColor(int color) {
        mUnCheckColor = color;
        invalidateSelf();
    }

    public void strokeColor(int color) {
        strokeColor(ColorStateList.valueOf(color));
    }

    public void strokeColor(ColorStateList color) {
        mStrokeColor = color;
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The stroke colour follows every state, not only the checked one.
        mState = state;
        // The super call updates the checked flag and the animation. True is returned even when
        // nothing changed there, so a plain state change still redraws.
        super.onStateChange(state);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        float progress = progress();
        // Sizes come from dp, which rounds to whole pixels; the box is 18dp inside a 32dp
        // intrinsic size.
        float size = dp(18);
        float stroke = dp(2);
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        mBox.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        float corner = dp(2);

        // GRAY_TYPE replaces the check colour with a fixed one; any other type uses mCheckColor.
        int fill = mType == GRAY_TYPE ? 0xFFB0B0B0 : mCheckColor;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ColorUtil.getMiddleColor(mUnCheckColor, fill, progress));
        canvas.drawRoundRect(mBox, corner, corner, mPaint);

        if (progress < 1f) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mStrokeColor.getColorForState(mState, mStrokeColor.getDefaultColor()));
            // The outline alpha falls with progress: at 0.25 it is (int)(255 * 0.75) = 191, and at
            // 1 the outline is skipped.
            mPaint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawRoundRect(mBox, corner, corner, mPaint);
            mPaint.setAlpha(255);
        }

        if (progress > 0f) {
            // The tick: down to the bottom point, then up to the right; drawn up to progress.
            float x1 = mBox.left + size * 0.2f, y1 = mBox.top + size * 0.5f;
            float x2 = mBox.left + size * 0.42f, y2 = mBox.top + size * 0.72f;
            float x3 = mBox.left + size * 0.8f, y3 = mBox.top + size * 0.3f;
            mTick.reset();
            mTick.moveTo(x1, y1);
            // The first 40% of progress draws the first leg and the rest draws the second.
            // Progress 0.2 passes 0.5 for the first leg; 0.7 draws the first leg whole and passes
            // 0.5 for the second.
            if (progress < 0.4f) {
                QkPoint p = QkMath.getLinePoint(x1, y1, x2, y2, progress / 0.4f, true);
                mTick.lineTo(p.x, p.y);
            } else {
                mTick.lineTo(x2, y2);
                QkPoint p = QkMath.getLinePoint(x2, y2, x3, y3, (progress - 0.4f) / 0.6f, true);
                mTick.lineTo(p.x, p.y);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mTick, mPaint);
        }
    }

}
