/*
 * Draws a radio mark. A grey ring fades out as the checked-animation progress rises, while the
 * selected image, or a blue disc when there is none, grows from the centre. The constructor looks
 * up the default image by resource name, and each setter swaps the image and redraws.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 单选图形：未选中为灰色圆环，选中时图片（默认 qkwidget_radio_select，缺省时为实心圆）由中心放大出现
 */
public class RadioButtonDrawable extends CheckedAnimDrawable {

    private final Context mContext;
    private final RectF mRect = new RectF();
    private Bitmap mBitmap;

    public RadioButtonDrawable(Context context) {
        super(context, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mContext = context;
        // getIdentifier returns 0 when there is no such drawable, so the bitmap stays null and the
        // disc is drawn instead.
        int id = context.getResources().getIdentifier("qkwidget_radio_select", "drawable", context.getPackageName());
        if (id != 0) {
            setDrawableBitmap(id);
        }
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

    @Override
    public void draw(Canvas canvas) {
        float progress = progress();
        float radius = dp(10);
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(0xFFBDBDBD);
        // The ring's alpha falls as progress rises: 0.25 gives 191, and 1 hides the ring.
        mPaint.setAlpha((int) (255 * (1f - progress)));
        // The ring sits 1 dp in, so its 2 dp stroke ends at the 10 dp radius.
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

}
