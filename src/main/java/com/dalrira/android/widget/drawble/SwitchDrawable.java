/*
 * Draws an animated on/off switch: two bitmaps cross-faded by alpha, a filled pill-shaped frame
 * that scales about the centre, and a white shadowed knob built as a path. A change of
 * android.R.attr.state_checked reaches onStateChange, which flips mChecked and calls start().
 * start() advances the fractions mleftRadio and mrightRadio, either through an AnimatorSet or
 * through a runnable rescheduled every 16ms, and each tick calls invalidateSelf so draw runs
 * again. draw gets the track ends from mBoxRect, which onBoundsChange sets, and passes them to the
 * checked or unchecked routine, which read the fractions only while isRunning() is true.
 */
package com.dalrira.android.widget.drawble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.android.common.util.SDKUtils;

/**
 * 开关图形：选中和非选中两张bitmap渐变过渡
 * 绘制path 实现多笔绘制
 */
public class SwitchDrawable extends Drawable implements Animatable{


    /**
     * True while an animation is in progress: set by the AnimatorSet listener or by scheduleSelf,
     * and cleared on animation end or when update() reaches 1. The draw routines read the
     * fractions only while this is true and otherwise paint the resting state.
     */
    boolean mRunning = false;
    /**
     * 默认 200ms
     */
    private int mAnimDuration;
    private boolean mChecked = false;
    private boolean mInEditMode = false;
    private boolean mAnimEnable = true;
    private int mUnCheckColor;
    int mFrameStrokeColor = Color.rgb(217, 217, 217);
    int mCircleStrokeColor = Color.rgb(227, 227, 227);

    /**
     * 外边框宽度
     */
    int mFrameWidth;

    /**
     * 整个图形的长度
     */
    int mBoxWidth;

    /**
     * 整个图形的高度
     */
    int mBoxHeight;
    int mHalfWidth; //整个按钮的长度的一半

    /**
     * Half the selected bitmap's height, set in releaseDefaultFrame; draw uses it as the knob
     * radius before DP_OFF is subtracted.
     */
    int mHalfHeight;

    /**
     * 图形总宽度
     */
    private int mWidth;

    private int mHeight;

    /**
     * 动画开始时间
     */
    private long mStartTime;

    /**
     * 整个图形的大小框
     */
    private RectF mBoxRect;

    private int mBitmapWidth;

    private int mBitmapHeight;

    /**
     * 画笔
     */
    private Paint mCirclePaint,mFramePaint;
    /**
     * Only mCirclePaint (the knob), mFramePaint (the frame) and mBitmapFillPaint (the bitmap
     * cross-fade) take part in drawing.
     */
    private Paint mCircleShdowPaint,mBitmapFillPaint;
    private Paint mCircleFramePaint;
    RectF mLeftCircleRect = new RectF();
    RectF mRightCircleRect = new RectF();

    /**
     * 内部左边圆形圆心左标
     */
    float leftCircleX;
    float leftCircleY;

    /**
     * 内部右边圆形圆心左标
     */
    float rightCircleX;
    float rightCircleY;

    /**
     * 圆形半径
     */
    float radius;

    /**
     * Fraction from 0 to 1 that drives the knob's leading end and the bitmap alpha and frame
     * scale; in inlineAnimator it comes from the first animator.
     */
    float mleftRadio;
    /**
     * Fraction from 0 to 1 that drives the knob's other end; resetAnimation sets it to 0, and both
     * inlineAnimator and update() advance it.
     */
    float mrightRadio;
    float tempRadio;

    /**
     * Reused by every draw call: reset, then rebuilt as the knob outline.
     */
    Path mPath;

    private int DP_1;
    /**
     * 2dp 对应的像素
     */
    private int DP_2;
    /**
     * Inset subtracted from the knob radius in both draw routines, so the knob sits inside the
     * track.
     */
    private int DP_OFF;

    private Bitmap mSeletcedBitmap;
    private Bitmap mUnselectedBitmap;
    /**
     * Bitmap offsets come from the intrinsic size, not from the bounds, so the bitmaps are centred
     * in mWidth by mHeight.
     */
    int mBitmapTop;
    int mBitmapLeft;
    /**
     * Pivot for scaling the frame. It also comes from the intrinsic size, not from the bounds.
     */
    int mViewCenterX;
    int mViewCenterY;
    public boolean isStartUnCheck = true;
    private Context mContext;
    /**
     * Built once, on the first getFramePath call, and reused afterwards.
     */
    private Path mFramePath;

    /**
     * Order matters here: the sizes must exist before the bitmap offsets are computed, and the
     * bitmaps must be loaded before releaseDefaultFrame reads their size.
     */
    public SwitchDrawable(Context context) {
        unCheckColor(0xFFF5F5F5);
        animDuration(200);
        mContext = context;
        DP_1 = SDKUtils.dpToPx(mContext, 1);
        DP_2 = SDKUtils.dpToPx(mContext, 2);
        DP_OFF = SDKUtils.dpToPx(mContext, 2);
        mBoxWidth = SDKUtils.dpToPx(mContext, 40);
        mHalfWidth = SDKUtils.dpToPx(mContext, 20);
        mBoxHeight = SDKUtils.dpToPx(mContext, 24);
        mWidth = mBoxWidth + DP_1;
        // The extra 10dp of height leaves room under the box for the knob's shadow, which is
        // offset 2dp down.
        mHeight = mBoxHeight + DP_1 * 10;
        mFrameWidth = DP_1;

        //前景画笔
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(0f);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(DP_2, 0f, DP_2, Color.argb(61, 0, 0, 0));

        // 外部阴影画笔
        mCircleShdowPaint = new Paint();
        mCircleShdowPaint.setAntiAlias(true);
        mCircleShdowPaint.setStyle(Paint.Style.FILL);
        mCircleShdowPaint.setStrokeWidth(0f);
        mCircleShdowPaint.setColor(Color.BLACK);
        mCircleShdowPaint.setShadowLayer(30f, 5.0f, 2.0f, Color.argb(125, 255, 0, 0));

        // 框 画笔
        mCircleFramePaint = new Paint();
        mCircleFramePaint.setAntiAlias(true);
        mCircleFramePaint.setStyle(Paint.Style.FILL);
        mCircleFramePaint.setStrokeWidth(0f);
        mCircleFramePaint.setColor(Color.BLACK);
        mCircleFramePaint.setShadowLayer(DP_1 * 8, 0f, DP_1 * 8, Color.argb(255, 0, 0, 0));//值越大，边缘阴影越大

        mBitmapFillPaint = new Paint();
        mBitmapFillPaint.setAntiAlias(true);
        mBitmapFillPaint.setStyle(Paint.Style.FILL);

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setStrokeWidth(DP_1);
        mFramePaint.setColor(Color.WHITE);

        // Both bitmaps are looked up by name in the app's own package. decodeResource must return
        // a bitmap, because the next lines read its size.
        int i = mContext.getResources().getIdentifier("qkwidget_switch_select", "drawable",mContext.getPackageName());
        mSeletcedBitmap = BitmapFactory.decodeResource(mContext.getResources(), i);
        int j = mContext.getResources().getIdentifier("qkwidget_switch_unselect", "drawable",mContext.getPackageName());
        mUnselectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), j);
        mBitmapTop = mHeight / 2 - mSeletcedBitmap.getHeight() / 2;
        mBitmapLeft = (mWidth / 2) - ( mSeletcedBitmap.getWidth() / 2) ;

        mViewCenterX = mWidth / 2;
        mViewCenterY = mHeight / 2;

        mPath = new Path();
        mBoxRect = new RectF();

        releaseDefaultFrame();
    }

    /**
     * Reads the size of the selected bitmap only. The knob radius and the bitmap offsets all
     * follow that bitmap.
     */
    private void releaseDefaultFrame() {
        mBitmapWidth = mSeletcedBitmap.getWidth();
        mBitmapHeight = mSeletcedBitmap.getHeight();
        mHalfHeight = mBitmapHeight / 2;
    }


    /**
     * Replacing the selected bitmap recomputes its centring offsets and the knob radius. The frame
     * path is not rebuilt if it already exists.
     */
    public void setSelectedDrawableBitmap(int res){
        mSeletcedBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
        mBitmapTop = mHeight / 2 - mSeletcedBitmap.getHeight() / 2;
        mBitmapLeft = (mWidth / 2) - ( mSeletcedBitmap.getWidth() / 2) ;
        releaseDefaultFrame();
    }

    /**
     * The unselected bitmap is drawn at the selected bitmap's offsets, so the two line up only
     * when they are the same size.
     */
    public void setUnSelectedDrawableBitmap(int res){
        mUnselectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
    }

    public void setSelectedDrawableBitmap(Bitmap drawable) {
        if(drawable != null){
            this.mSeletcedBitmap = drawable;
            mBitmapTop = mHeight / 2 - mSeletcedBitmap.getHeight() / 2;
            mBitmapLeft = (mWidth / 2) - (mSeletcedBitmap.getWidth() / 2);
            releaseDefaultFrame();
        }
    }

    public void setUnSelectedDrawableBitmap(Bitmap drawable) {
        if(drawable != null) {
            this.mUnselectedBitmap = drawable;
        }
    }
    public void setInEditMode(boolean val) {
        this.mInEditMode = val;
    }

    public void setAnimEnable(boolean enable) {
        this.mAnimEnable = enable;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public int getIntrinsicWidth() {
        return mWidth;
    }

    public int getIntrinsicHeight() {
        return mHeight;
    }

    public int getMinimumWidth() {
        return mWidth;
    }

    public int getMinimumHeight() {
        return mHeight;
    }

    /**
     * Returning true is what makes the framework call onStateChange with the view's state set.
     */
    public boolean isStateful() {
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Centres a 40dp by 24dp box on the bounds. For example, bounds of 0,0 to 100,60 with a 40
        // by 24 box give 30,18 to 70,42.
        mBoxRect.set(bounds.exactCenterX() - (mBoxWidth / 2),
                bounds.exactCenterY() - (mBoxHeight / 2),
                bounds.exactCenterX() + (mBoxWidth / 2),
                bounds.exactCenterY() + (mBoxHeight / 2));
    }

    @Override
    public void draw(Canvas canvas) {

        // If the bitmap is 48px tall and mHalfWidth is 40px, the radius is 24 and the two centres
        // sit at centreX-16 and centreX+16, a 32px knob travel.
        float radius = mHalfHeight;
        float left = mBoxRect.centerX();
        float top = mBoxRect.centerY();

        // 内部左边圆形圆心左标
         leftCircleX = (left - mHalfWidth) + radius ;
         leftCircleY = top;

        // 内部右边圆形圆心左标
         rightCircleX = (left + mHalfWidth) - radius;
         rightCircleY = top;

        // The chosen routine reads mChecked only to pick which way the knob moves; the routines
        // themselves decide whether an animation is in progress.
        if (mChecked) {
             drawCheckCircle(canvas, radius, leftCircleX, leftCircleY, rightCircleX, rightCircleY, mPath);
        } else {
             drawUnchekCircle(canvas, radius, leftCircleX, leftCircleY, rightCircleX, rightCircleY, mPath);
        }
    }

    /**
     * The path is built from mBoxRect and the given radius on the first call only. Later calls
     * return the cached path and ignore the radius and any new bounds.
     */
    public Path getFramePath(float radius){
        if(mFramePath == null) {
            float cx = mBoxRect.centerX();
            float cy = mBoxRect.centerY();

            // The left cap's centre sits 2dp further in than the knob's left centre.
            float startX = cx - mHalfWidth + radius + DP_1 * 2;//当前开关选中的左标---最左边
            float unstartX = cx + mHalfWidth - mHalfHeight;    //当前开关非选中的左标--中间
            mFramePath = new Path();
            mFramePath.reset();
            mFramePath.moveTo(startX, cy + radius);
            RectF rectF1 = new RectF();
            rectF1.set(startX - radius, cy - radius, startX + radius, cy + radius);//左半圆
            // The arc starts at 90 degrees and sweeps 180, tracing the left half-circle from
            // bottom to top; the arc at -90 then closes the right side.
            mFramePath.addArc(rectF1, 90, 180);

            mFramePath.lineTo(unstartX, cy - radius);//中间直线
            RectF rectF = new RectF();
            rectF.set(unstartX - radius, cy - radius, unstartX + radius, cy + radius);//右半圆
            mFramePath.addArc(rectF, -90, 180);
            mFramePath.lineTo(startX, cy + radius);
        }
        return mFramePath;
    }

    /**
     * Here the knob travels from right to left. The parameter left is the centre at which the
     * knob's right cap is drawn, and tempRight is where its left cap is drawn.
     */
    private void drawUnchekCircle(Canvas canvas, float radius, float left, float top, float right, float bottom, Path path) {

        /*这里开始线条缩内边*/
        radius =radius - DP_OFF;

        float tempRight;
        int tempAlpha;
        float scaleValue;
        int framColor;
        // Unchecking gives the mleftRadio animator 100ms more, so tempRight leads and left trails.
        // With a 32px travel, mrightRadio 0.75 and mleftRadio 0.5, tempRight is right-24 and left
        // is right-16, which stretches the knob by 8px.
        if (isRunning()) {
            tempRight = right - (right - left) * mrightRadio;
            left = right - (right - left) * mleftRadio;
            tempAlpha = (int) (255 * (mleftRadio));

            mBitmapFillPaint.setAlpha(tempAlpha);
            scaleValue = mleftRadio;
            framColor = ColorUtil.getMiddleColor(Color.WHITE, mUnCheckColor,mleftRadio);


        } else {
            // At rest both ends sit at the left centre, giving a circular knob. The frame shows at
            // full scale in mUnCheckColor.
            tempRight = left;
            tempAlpha = 255;
            framColor = mUnCheckColor;
            scaleValue = 1;
        }

        // Cross-fade: the two alphas always add up to 255, so at mleftRadio 0.5 each bitmap is
        // drawn at alpha 127 or 128.
        mBitmapFillPaint.setAlpha(tempAlpha);
        canvas.drawBitmap(mUnselectedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);
        mBitmapFillPaint.setAlpha(255 - tempAlpha);
        canvas.drawBitmap(mSeletcedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        canvas.save();
        // Scaling by mleftRadio grows the frame from nothing to full size about the view centre.
        // save and restore keep the scale off the knob drawing that follows.
        canvas.scale(scaleValue, scaleValue,mViewCenterX,mViewCenterY);
        mFramePaint.setColor(framColor);
        canvas.drawPath(getFramePath(radius), mFramePaint);

        canvas.restore();


        mLeftCircleRect.set(left - radius, top - radius, left + radius, top + radius);
        mRightCircleRect.set(tempRight - radius, bottom - radius, tempRight + radius, bottom + radius);



        // The outline is the right half of a circle around left, a bottom line to tempRight, then
        // the left half of a circle around tempRight, closed along the top. If tempRight is less
        // than left, the result is one stretched pill.
        path.reset();
        path.moveTo(left, top - radius);
        path.addArc(mLeftCircleRect, -90, 180);
        path.lineTo(tempRight, bottom + radius);
        path.addArc(mRightCircleRect, 90, 180);
        path.lineTo(left, top - radius);
        canvas.drawPath(path, mCirclePaint);

    }

    /**
     * Mirrors drawUnchekCircle with the knob travelling left to right. Here left is the leading
     * end and tempRight trails.
     */
    private void drawCheckCircle(Canvas canvas, float radius, float left, float top, float right, float bottom, Path path) {
        /*这里开始线条缩内边*/
        radius =radius - DP_OFF;

        float tempRight;
        int tempAlpha;
        int framColor;
        float scaleValue;
        // Checking gives the mrightRadio animator 100ms more, so the left end, driven by
        // mleftRadio, moves ahead of tempRight.
        if (isRunning()) {
            tempRight = left + (right - left) * mrightRadio;
            left = left + (right - left) * mleftRadio;
            tempAlpha = (int) (255 * (mleftRadio));
            mBitmapFillPaint.setAlpha(tempAlpha);
            scaleValue = 1 - mleftRadio;
            // The frame colour is taken from ColorUtil.getMiddleColor between mUnCheckColor and
            // white at fraction mleftRadio, while the scale shrinks from 1 to 0.
            framColor = ColorUtil.getMiddleColor(mUnCheckColor, Color.WHITE,mleftRadio);
        } else {
            // At rest both ends sit at the right centre. A scale of 0 collapses the frame, so only
            // the bitmaps and the knob show.
            left = right;
            tempRight = right;
            tempAlpha = 255;
            framColor = Color.WHITE;
            scaleValue = 0;
        }

        mBitmapFillPaint.setAlpha(tempAlpha);
        canvas.drawBitmap(mSeletcedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);
        mBitmapFillPaint.setAlpha(255 - tempAlpha);
        canvas.drawBitmap(mUnselectedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        canvas.save();
        canvas.scale(scaleValue, scaleValue,mViewCenterX,mViewCenterY);
        mFramePaint.setColor(framColor);

        canvas.drawPath(getFramePath(radius), mFramePaint);
        canvas.restore();

        mLeftCircleRect.set(left - radius, top - radius, left + radius, top + radius);
        mRightCircleRect.set(tempRight - radius, bottom - radius, tempRight + radius, bottom + radius);



        path.reset();
        path.moveTo(left, top - radius);
        path.addArc(mLeftCircleRect, -90, 180);
        path.lineTo(tempRight, bottom + radius);
        path.addArc(mRightCircleRect, 90, 180);
        path.lineTo(left, top - radius);
        canvas.drawPath(path, mCirclePaint);
    }

    /**
     * A return value of true tells the framework the drawable changed, so it is redrawn. When
     * animation is disabled or edit mode is on, mRunning stays false and draw jumps straight to
     * the resting picture.
     */
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = false;

        boolean newCheckState = ViewUtil.hasState(stateSet, android.R.attr.state_checked);
        if (mChecked != newCheckState) {
            changed = true;
            mChecked = newCheckState;
            if (!mInEditMode && mAnimEnable) {
                start();
            }
        }
        return changed;
    }

    /**
     * Alpha and colour filter affect only the knob paint, not the bitmaps or the frame.
     */
    public void setAlpha(int alpha) {
        mCirclePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mCirclePaint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }
    /**
     * Records the start time that update() measures elapsed time from.
     */
    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mrightRadio = 0;
    }

    boolean isUserSelfAnim = false;

    /**
     * isUserSelfAnim chooses between the runnable-driven update() loop and the AnimatorSet.
     */
    @Override
    public void start() {
        resetAnimation();
        if(isUserSelfAnim) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
    }

    public void inlineAnimator() {
        long duration1 = mAnimDuration;
        long duration2 = mAnimDuration;
        // The end that trails in the knob's direction of travel gets 100ms more. With the default
        // 200ms, one animator runs for 200ms and the other for 300ms, and the gap between their
        // fractions stretches the knob.
        if (mChecked) {
             duration2 += 100;
        } else {
             duration1 += 100;
        }



        ValueAnimator animator = ObjectAnimator.ofInt(new int[]{0, 100});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animators count from 0 to 100, but only the animated fraction from 0 to 1 is
                // used.
                mleftRadio = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        animator.setDuration(duration1);

        ValueAnimator animator1 = ObjectAnimator.ofInt(new int[]{0, 100});
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mrightRadio = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        animator1.setDuration(duration2);

        // The decelerate interpolator set on the AnimatorSet shapes both fractions, so each end
        // slows as it nears its target.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mRunning switches on and off with the whole set, so the draw routines switch to
                // the resting branch only after the slower animator finishes.
                mRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Animates mleftRadio alone over mAnimDuration, which drives the bitmap cross-fade and the
     * frame scale.
     */
    public void drawBitmapAnimator() {
        ValueAnimator animator = ObjectAnimator.ofInt(new int[]{0, 100});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mleftRadio = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        animator.setDuration(mAnimDuration);
        animator.start();
    }
    /**
     * Starts the runnable loop: the first update() runs about 16ms later, and the immediate
     * invalidateSelf redraws the first frame.
     */
    private void selfAnimator() {
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }
    @Override
    public void stop() {

    }
    @Override
    public boolean isRunning() {
        return mRunning;
    }
    /**
     * Any scheduling marks the animation as running before handing off to Drawable.scheduleSelf,
     * which the update loop relies on.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    final void update() {
        // Elapsed time divided by duration gives the fraction. For example, 100ms into a 200ms
        // animation gives 0.5, and anything from 200ms on is clamped to 1.
        mrightRadio = (float) (SystemClock.uptimeMillis() - mStartTime) / mAnimDuration;
        mrightRadio = Math.min(1, mrightRadio);
        // Once the fraction reaches 1, the loop stops rescheduling and mRunning goes false. Below
        // 1, it schedules the next tick 16ms later and redraws.
        if (mrightRadio == 1.0f) {
            mRunning = false;
        } else {
            if (isRunning()) {
                scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    }
    /**
     * Colour of the frame in the unchecked resting state, and one end of the colour blend during
     * animation.
     */
    public void unCheckColor(int color) {
        mUnCheckColor = color;
    }

    public void animDuration(int time) {
        mAnimDuration = time;
    }
}
