/*
 * Draws a horizontal slider made of a track split at a round thumb, and moves the thumb when it is
 * dragged or when the track is tapped. The thumb position is kept as a fraction from 0 to 1 and
 * mapped onto the integer range mMinValue..mMaxValue. setValue, touch handling and state restore
 * all end in setPosition, which either sets the position at once or hands it to ThumbMoveAnimator.
 * Three animators post frames through the view's Handler or a ValueAnimator and write shared
 * fields that draw reads on every frame: the current radius, the fill percent, the position and
 * mClickAnimProgress. In the BLUE type, draw also builds a curved tail beside the thumb from
 * per-frame parameters that the set...Param methods recompute from those fields.
 */
package com.dalrira.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dalrira.android.widget.drawble.QkMath;
import com.dalrira.android.widget.drawble.QkPoint;
import com.dalrira.android.common.util.SDKUtils;

public class QkSlider extends View {
    /**
     * With BLUE, draw paints the thumb in mCircleColor with a tail. Any other value, NORMAL
     * included, gives the white shadowed thumb.
     */
    public static final int BLUE = 1;
    public static final int NORMAL = 0;

    /**
     * Shared by both track paths and the blue thumb, and its color is set just before each use.
     * When the view is disabled the color is not reset, so the left track, tail and thumb are
     * drawn in mRightLineColor, the last color set.
     */
    private Paint mPaint;
    /**
     * Holds the point most recently returned by QkMath.getLinePoint. drawQuad overwrites it for
     * each control point.
     */
    QkPoint jPoint;
    // region atrributes
    private int mCircleColor;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mStepValue = 1;
    private int mLeftLineColor;
    private int mRightLineColor;
    // endregion
    private boolean mDiscreteMode = false;
    private int mGravity = Gravity.CENTER;
    /**
     * Fraction of mDrawRect's width where the thumb center sits. While a move animation runs, this
     * is the animated value and getPosition reports the target instead.
     */
    private float mThumbPosition;
    private float mThumbFillPercent;
    /**
     * Passed to every QkMath.getLinePoint call in drawQuad. init replaces this 0.3 initializer
     * with 0.4.
     */
    private float mColPDisStartPDis = 0.3f;
    private GestureDetector mGestureDetector;
    private OnPositionChangeListener mOnPositionChangeListener;
    private Interpolator mInterpolator;
    private ThumbRadiusAnimator mThumbRadiusAnimator;
    private ThumbStrokeAnimator mThumbStrokeAnimator;
    private ThumbMoveAnimator mThumbMoveAnimator;
    /**
     * Resting thumb radius. The radius animator grows the thumb to mThumbFocusRadius while it is
     * dragged in continuous mode, and getRadiusRadio uses mRadiusOffset, the gap between the two,
     * to normalize the current radius.
     */
    private int mThumbRadius;
    private int mRadiusOffset;
    private int mThumbFocusRadius;
    private int mTransformAnimationDuration;
    private int mTravelAnimationDuration;
    /**
     * Largest distance between down and up that still counts as a tap that jumps the thumb.
     */
    private int mTouchSlop;
    /**
     * Holds the down location. While dragging, its x is updated on every move so that each move
     * adds only the distance since the last event.
     */
    private PointF mMemoPoint;
    /**
     * Set only on ACTION_DOWN, and only when the touch lands near the thumb while no move
     * animation is running.
     */
    private boolean mIsDragging;
    /**
     * Track area. It is inset by the thumb radius on each side, so left..right is the span of the
     * thumb center for positions 0..1.
     */
    private RectF mDrawRect;
    private Path mLeftTrackPath;
    private Path mRightTrackPath;
    private RectF mTempRect;
    private GestureDetector.OnGestureListener mGestureListener = new QkSliderGestureListener(this);
    private int mTrackSize;
    private int mThumbBorderSize;
    /**
     * As computed in onSizeChanged these equal mDrawRect.left and right. draw clamps the thumb
     * center against them so that a grown thumb stays inside.
     */
    private float mLeftRectBoundary;
    private float mRightRectBoundary;

    /**
     * mClickAnimProgress runs from 0 to 1 with the radius animation and is forced to 1 during move
     * animations. It drives the tail shape. drawCount lets drawQuadType skip tail updates on the
     * first frame.
     */
    float curProgress;
    float lastProgress;
    float mClickAnimProgress;
    int drawCount;
    float mThumbCurrentRadius;


    private int mType;
    private Paint mNormalPaint;
    private Paint mFramePaint;
    private Path mQuadPath;


    /**
     * Base tail shape. The first value is the fraction of the radius, left of the center, where
     * the tail meets the circle. The second is how far the tip reaches past the circle edge. The
     * third is the shift applied to the curve's control points.
     */
    private float mColPInCirOffset;
    private float mEndColPToCircleDis;
    private float mColPOffLineDis;

    /**
     * Cached pixel sizes of 1, 2 and 3 dp, used for the vertical track offset and the white
     * thumb's shadow.
     */
    private int oneDp;
    private int twoDp;
    private int threeDp;
    private OnSliderDragListener mOnSliderDragListener;

    public QkSlider(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public QkSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public QkSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public QkSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        oneDp = SDKUtils.dpToPx(context, 1f);
        twoDp = SDKUtils.dpToPx(context, 2f);
        threeDp = SDKUtils.dpToPx(context, 3f);
        // Software rendering is used here because setShadowLayer on shapes, used for the white
        // thumb, is not drawn by hardware acceleration on many API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(SDKUtils.dpToPx(context, 5));
        mPaint.setStyle(Paint.Style.FILL);

        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(1f);
        mFramePaint.setColor(Color.rgb(227, 227, 227));

        mQuadPath = new Path();
        mDrawRect = new RectF();
        mTempRect = new RectF();
        mLeftTrackPath = new Path();
        mRightTrackPath = new Path();
        mThumbRadiusAnimator = new ThumbRadiusAnimator();
        mThumbStrokeAnimator = new ThumbStrokeAnimator();
        mThumbMoveAnimator = new ThumbMoveAnimator();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMemoPoint = new PointF();

        mColPInCirOffset = 0.2f;
        mEndColPToCircleDis = SDKUtils.dpToPx(context, 13f);
        mColPOffLineDis = SDKUtils.dpToPx(context, 4f);
        mColPDisStartPDis = 0.4f;
        jPoint = new QkPoint();

        // Seeds the per-frame tail parameters so that the first blue frames have defined values
        // before any set...Param method runs.
        lefttempColPInCirOffset = mColPInCirOffset;
        lefttempEndColPToCircleDis = 0.0f;
        lefttempColPOffLineDis = 1.0f;
        righttempColPInCirOffset = mColPInCirOffset;
        righttempEndColPToCircleDis = 0.0f;

        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        // Must come last, because applyStyle calls setValue, which uses the animators and paints
        // created above.
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Re-applies the default look of the slider. The given style resource is passed on but not read.
     *
     * @param resId style resource
     */
    public void applyStyle(int resId) {
        applyStyle(getContext(), null, 0, resId);
    }

    /**
     * Resets sizes, durations, gravity, range and colors to fixed defaults. The AttributeSet and
     * style arguments are not read.
     */
    private void applyStyle(
            Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        mTrackSize = SDKUtils.dpToPx(context, 2);
        mThumbBorderSize = SDKUtils.dpToPx(context, 2);
        mThumbRadius = SDKUtils.dpToPx(context, 10);
        mThumbFocusRadius = SDKUtils.dpToPx(context, 14);
        mRadiusOffset = mThumbFocusRadius - mThumbRadius;
        mTravelAnimationDuration = 400;
        mTransformAnimationDuration = 200;
        mInterpolator = new DecelerateInterpolator();
        mGravity = Gravity.CENTER_VERTICAL;
        mMinValue = 0;
        mMaxValue = 100;
        mStepValue = 1;
        // Goes through setPosition(0, false, false), so the radius becomes mThumbRadius and the
        // fill becomes 0 with no animation. For this reason it must follow the assignment of
        // mThumbRadius.
        setValue(0, false);

        // getIdentifier returns 0 when the app has no color resource with this name, and then a
        // fixed ARGB fallback is used.
        int blueColor = context.getResources().getIdentifier("qkwidget_system_blue", "color",
                context.getPackageName());
        if (blueColor != 0) {
            mCircleColor = context.getResources().getColor(blueColor);
        } else {
            mCircleColor = 0xFF087DFF;
        }

        // The filled left part of the track reuses the thumb color.
        mLeftLineColor = mCircleColor;
        int grayColor = context.getResources().getIdentifier("qkwidget_system_gray", "color",
                context.getPackageName());
        if (grayColor != 0) {
            mRightLineColor = context.getResources().getColor(grayColor);
        } else {
            mRightLineColor = 0xFFD9D9D9;
        }
        setEnabled(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Rounds the exact value. With range 0..100, position 0.456 gives 45.6, which becomes 46.
     */
    public int getValue() {
        return Math.round(getExactValue());
    }

    public float getExactValue() {
        return mMinValue + getPosition() * (mMaxValue - mMinValue);
    }

    /**
     * During a move animation this returns the destination, so values read mid-animation already
     * report where the thumb will stop.
     */
    public float getPosition() {
        return mThumbMoveAnimator.isRunning() ? mThumbMoveAnimator.getPosition() : mThumbPosition;
    }

    /**
     * One flag drives both the move animation and the radius and fill animation.
     */
    public void setPosition(float position, boolean animation) {
        setPosition(position, animation, animation);
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Either starts a move animation or sets the position directly, then notifies the listener
     * with the values from before and after the call. The move animator returns false when the
     * thumb is already at the target or the view is detached, and then the direct branch runs.
     */
    private void setPosition(
            float position, boolean move, boolean scale) {
        // Compared with getPosition, which is the target while animating, so asking again for the
        // same target fires no listener call.
        final boolean changed = getPosition() != position;

        final int oldVal = getValue();
        final float oldPos = getPosition();

        if (!move || !mThumbMoveAnimator.startAnimation(position)) {
            mThumbPosition = position;
            if (scale) {
                // While dragging, the thumb stays at its focus size. Otherwise focus is cleared
                // and the radius eases back to rest.
                if (!mIsDragging) {
                    isFocuse = false;
                    mThumbRadiusAnimator.startAnimation(mThumbRadius);
                }

                mThumbStrokeAnimator.startAnimation(position != 0 ? 1 : 0);
            } else {
                // The no-animation path sets the radius and fill at once and only requests a
                // redraw.
                mThumbCurrentRadius = mThumbRadius;
                mThumbFillPercent = mThumbPosition != 0 ? 1 : 0;
                invalidate();
            }
        }

        final int newVal = getValue();
        // When a move animation has just started, this is already the target, so the listener sees
        // the final value at the start.
        final float newPos = getPosition();
        if (changed && mOnPositionChangeListener != null) {
            mOnPositionChangeListener.onPositionChanged(this, oldPos, newPos, oldVal, newVal);
        }
    }

    /**
     * Clamps to [min, max] and converts to a fraction. With range 0..100, a value of 150 becomes
     * 1.0 and a value of 25 becomes 0.25. mMaxValue must be greater than mMinValue to get a finite
     * fraction.
     */
    public void setValue(float value, boolean animation) {
        float position = Math.min(mMaxValue, Math.max(value, mMinValue)) - mMinValue;
        setPosition(position / (mMaxValue - mMinValue), animation);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mOnPositionChangeListener = listener;
    }

    public void setOnSliderDragListener(OnSliderDragListener listener) {
        mOnSliderDragListener = listener;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * With AT_MOST, which wrap_content usually produces, the smaller of the two sizes is taken. So
     * the view shrinks to its suggested minimum rather than filling the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw = MeasureSpec.getSize(widthMeasureSpec);
        int mw_mode = MeasureSpec.getMode(widthMeasureSpec);
        int mh = MeasureSpec.getSize(heightMeasureSpec);
        int mh_mode = MeasureSpec.getMode(heightMeasureSpec);

        switch (mw_mode) {
            case MeasureSpec.UNSPECIFIED: // no constraint: use the suggested size
                mw = getSuggestedMinimumWidth();
                break;
            case MeasureSpec.AT_MOST: // capped by the parent
                mw = Math.min(mw, getSuggestedMinimumWidth());
                break;
            case MeasureSpec.EXACTLY: // exact size given
                break;
        }
        switch (mh_mode) {
            case MeasureSpec.UNSPECIFIED:
                mh = getSuggestedMinimumHeight();
                break;
            case MeasureSpec.AT_MOST:
                mh = Math.min(mh, getSuggestedMinimumHeight());
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        setMeasuredDimension(mw, mh);
    }

    /**
     * The width is two thumb diameters plus padding. A focus radius of 14dp gives 56dp. In
     * discrete mode the radius becomes about 1.41 × 10dp, truncated to whole pixels.
     */
    @Override
    public int getSuggestedMinimumWidth() {
        int finalRadius = mThumbFocusRadius;
        if (mDiscreteMode) {
            // 磁吸模式下的半径增大
            finalRadius = (int) ((Math.sqrt(2.0) * mThumbRadius));
        }
        return 2 * (finalRadius * 2) + getPaddingLeft() + getPaddingRight();
    }

    /**
     * The height is one focus diameter plus padding, which is 28dp by default. In discrete mode it
     * is (4 + √2) × the thumb radius, about 54dp.
     */
    @Override
    public int getSuggestedMinimumHeight() {
        int finalHeight = mThumbFocusRadius * 2;
        if (mDiscreteMode) {
            finalHeight = (int) (mThumbRadius * (4.0 + Math.sqrt(2.0)));
        }
        return finalHeight + getPaddingTop() + getPaddingBottom();
    }

    /**
     * The horizontal inset keeps a thumb at position 0 or 1 inside the padding. The vertical
     * placement follows mGravity, which applyStyle sets to CENTER_VERTICAL, so the default branch
     * applies.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mDrawRect.left = getPaddingLeft() + mThumbRadius;
        mDrawRect.right = w - getPaddingRight() - mThumbRadius;
        mLeftRectBoundary = mDrawRect.centerX() - mDrawRect.width() / 2;
        mRightRectBoundary = mDrawRect.centerX() + mDrawRect.width() / 2;

        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mDrawRect.top = getPaddingTop();
                mDrawRect.bottom = mDrawRect.top + mThumbFocusRadius * 2;
                break;
            case Gravity.BOTTOM:
                mDrawRect.bottom = h - getPaddingBottom();
                mDrawRect.top = mDrawRect.bottom - mThumbFocusRadius * 2;
                break;
            default: {
                // Example: with h = 100px and a focus radius of 14px, top is 36px + oneDp and
                // bottom is 64px. The box is one dp shorter than a full diameter, and its center
                // sits half a dp lower.
                mDrawRect.top = (h - mThumbFocusRadius * 2) / 2f + oneDp;
                mDrawRect.bottom = mDrawRect.top + mThumbFocusRadius * 2 - oneDp;
                break;
            }
        }
    }

    /**
     * Tests a square box, not a circle, of half-side radius around the unclamped thumb center.
     * ACTION_DOWN passes four times the thumb radius, which is 40dp by default.
     */
    private boolean isThumbHit(float x, float y, float radius) {
        float centerX = mDrawRect.left + mDrawRect.width() * mThumbPosition;
        float centerY = mDrawRect.centerY();

        return (x >= centerX - radius && x <= centerX + radius)
                && (y >= centerY - radius && y < centerY + radius);
    }

    private double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Snaps only in discrete mode and returns any other position unchanged. With range 100, step
     * 10 and position 0.47: val is 47, the candidates are 40 and 50, the distances are 7 and 3, so
     * the result is 0.5. A tie picks the right candidate.
     */
    private float correctPosition(float position) {
        if (mDiscreteMode) {
            int step = mStepValue;
            int range = mMaxValue - mMinValue;

            int val = Math.round(range * position);
            int leftVal = (val / step) * step;
            int rightVal = Math.min(mMaxValue, ((val / step) + 1) * step);

            int diffLeft = val - leftVal;
            int diffRight = rightVal - val;

            return (diffLeft < diffRight ? (float) leftVal / range : (float) rightVal / range);
        } else {
            return position;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // super runs first so that click handling still works. The detector's return value is
        // ignored, and any event seen while enabled is consumed so the rest of the gesture keeps
        // arriving.
        super.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsDragging =
                            isThumbHit(event.getX(), event.getY(), mThumbRadius * 4)
                                    && !mThumbMoveAnimator.isRunning();
                    mMemoPoint.set(event.getX(), event.getY());
                    if (mIsDragging) {
                        // Setting focus makes drawQuadType use the drag tail shape. The thumb then
                        // grows to the focus radius, or shrinks to 0 in discrete mode.
                        isFocuse = true;
                        if (mOnSliderDragListener != null) {
                            mOnSliderDragListener.onStartDrag(getValue());
                        }
                        mThumbRadiusAnimator.startAnimation(mDiscreteMode ? 0 : mThumbFocusRadius);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (mIsDragging) {
                        // mIsDragging is cleared before setPosition, so the radius animates back
                        // to rest. The position is unchanged, so the move animator declines and
                        // only the radius and fill animations run.
                        mIsDragging = false;
                        setPosition(getPosition(), true);
                        if (mOnSliderDragListener != null) {
                            mOnSliderDragListener.onEndDrag(getValue());
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mIsDragging) {
                        // The offset is incremental, measured from the previous move event. With a
                        // track 300px wide, a 30px move adds 0.1, and the result is clamped to
                        // 0..1. Drag positions are not snapped to steps.
                        float offset = event.getX() - mMemoPoint.x;
                        float relativeOffset = offset / mDrawRect.width();
                        float position = Math.min(1f, Math.max(0f, mThumbPosition + relativeOffset));
                        setPosition(position, false, true);
                        mMemoPoint.x = event.getX();
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mIsDragging) {
                        mIsDragging = false;
                        setPosition(getPosition(), true);
                        if (mOnSliderDragListener != null) {
                            mOnSliderDragListener.onEndDrag(getValue());
                        }
                    } else {
                        // A tap that moves no more than mTouchSlop jumps the thumb to the tapped
                        // point, snapped by correctPosition. Example: left 20px, width 300px, x
                        // 170px gives 0.5. onEndDrag fires here without a matching onStartDrag.
                        double distance = distance(mMemoPoint.x, mMemoPoint.y, event.getX(), event.getY());
                        if (distance <= mTouchSlop) {
                            float relativeOffset = (event.getX() - mDrawRect.left) / mDrawRect.width();
                            float position = Math.min(1f, Math.max(0f, relativeOffset));
                            setPosition(correctPosition(position), true);
                            if (mOnSliderDragListener != null) {
                                mOnSliderDragListener.onEndDrag(getValue());
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Rebuilds the two filled track shapes. The left one runs from the rounded left cap to the
     * thumb's edge, and the right one from the thumb's edge to the rounded right cap. Either is
     * left empty when the thumb reaches or covers that end.
     */
    private void getTrackPath(float thumbX, float centerY, float radius) {
        float lineWidth = mTrackSize / 2f;

        mLeftTrackPath.reset();
        mRightTrackPath.reset();

        // Half-angle, in degrees, at which the track's half-thickness meets a circle 1px smaller
        // than the thumb. For example, a half-thickness of 3px and a radius of 30px give
        // asin(3/29), about 5.9°. The track therefore tucks just under the thumb edge.
        float tangentAngle = (float) (Math.asin(lineWidth / (radius - 1)) / Math.PI * 180);

        if (thumbX - radius > mDrawRect.left) {
            // Let d be the gap between the thumb's left edge and mDrawRect.left. The acos argument
            // is 1 − d/lineWidth. Once d reaches lineWidth it is clamped to 0, giving 90°, so the
            // cap is a full half circle from 90° to 270°. Smaller gaps give a narrower cap.
            float startAngle = (float) (Math.acos(
                    Math.max(0, (mDrawRect.left + lineWidth - thumbX + radius)
                            / lineWidth)) / Math.PI
                    * 180);

            // left line
            mTempRect.set(mDrawRect.left, centerY - lineWidth, mDrawRect.left
                    + mTrackSize, centerY + lineWidth);
            mLeftTrackPath.arcTo(mTempRect, 180 - startAngle, startAngle * 2);
            mTempRect.set(thumbX - radius + 1, centerY - radius + 1, thumbX + radius
                    - 1, centerY + radius - 1);
            // Sweeps backwards from just above the circle's leftmost point to just below it.
            // close() then joins the path back to the cap's lower end.
            mLeftTrackPath.arcTo(mTempRect, 180 + tangentAngle, -tangentAngle * 2);
            mLeftTrackPath.close();
        }

        if (thumbX + radius < mDrawRect.right) {

            // Mirrors the left cap, but the angle here is in radians. It is converted to degrees
            // when passed to arcTo, and the sweep is −2 × startAngle.
            float startAngle = (float) Math.acos(Math.max(0,
                    (thumbX + radius - mDrawRect.right + lineWidth) / lineWidth));

            // right line
            mRightTrackPath.moveTo(
                    (float) (mDrawRect.right - lineWidth + (Math.cos(startAngle) * lineWidth)),
                    (float) (centerY + (Math.sin(startAngle) * lineWidth)));

            mTempRect.set(mDrawRect.right - mTrackSize, centerY
                            - lineWidth, mDrawRect.right, centerY + lineWidth);
            mRightTrackPath.arcTo(mTempRect, (float) (startAngle / Math.PI * 180), (float)
                    (-startAngle / Math.PI * 360));
            mTempRect.set(thumbX - radius + 1, centerY - radius + 1, thumbX + radius
                    - 1, centerY + radius - 1);
            mRightTrackPath.arcTo(mTempRect, -tangentAngle, tangentAngle * 2);
            mRightTrackPath.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawCount++;

        // Clamping by the current radius pushes a grown thumb at either end inward, so it never
        // crosses the track boundary.
        float centerX = mDrawRect.left + mDrawRect.width() * mThumbPosition;
        float centerY = mDrawRect.centerY();

        float leftX = mLeftRectBoundary + mThumbCurrentRadius;
        if (centerX < leftX) {
            centerX = leftX;
        }
        float rightX = mRightRectBoundary - mThumbCurrentRadius;
        if (centerX > rightX) {
            centerX = rightX;
        }

        getTrackPath(centerX, centerY, mThumbCurrentRadius);

        // The right part is always gray. The left part takes mLeftLineColor only when enabled, so
        // a disabled track is drawn in one color.
        mPaint.setColor(mRightLineColor);
        canvas.drawPath(mRightTrackPath, mPaint);

        if (isEnabled()) {
            mPaint.setColor(mLeftLineColor);
        }

        canvas.drawPath(mLeftTrackPath, mPaint);

        if (mType == BLUE) {
            drawQuadType(canvas, centerX, centerY, leftX, rightX);
        } else {
            drawWhiteType(canvas, centerX, centerY);
        }
    }

    private void drawWhiteType(Canvas canvas, float centerX, float centerY) {
        // The shadow blur and offset grow with the thumb, from 2dp at rest to 5dp at the focus
        // radius.
        float shadowR = twoDp + threeDp * getRadiusRadio();
        mNormalPaint.setShadowLayer(shadowR, 0f, shadowR, Color.argb(0x3D, 0x00, 0x00, 0x00));
        if (isEnabled()) {
            mNormalPaint.setColor(Color.WHITE);
        } else {
            mNormalPaint.setColor(mRightLineColor);
        }

        canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mNormalPaint);
        canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mFramePaint);
    }

    /**
     * lastProgress and curProgress keep the previous and current mClickAnimProgress. The tail
     * parameters are left alone on the first draw.
     */
    private void drawQuadType(Canvas canvas, float centerX, float centerY, float leftX, float rightX) {
        lastProgress = curProgress;
        curProgress = mClickAnimProgress;

        if (drawCount > 1) {
            if (isFocuse) {
                float rightTemp = rightX - mEndColPToCircleDis;
                float leftTemp = leftX + mEndColPToCircleDis;

                // Near the right end, the left tail keeps the full drag shape. Near the left end,
                // the drawn left tail collapses as the thumb approaches leftX. For example, a
                // center 6.5dp right of leftX with a 13dp reach gives progress 0.5.
                if (centerX >= rightTemp) {
                    float progress = (centerX - rightTemp) / mEndColPToCircleDis;

                    setLeftQuadMiss(progress);
                } else if (centerX <= leftTemp) {
                    float progress = (leftTemp - centerX) / mEndColPToCircleDis;

                    setRightQuadMiss(progress);
                } else {
                    setDragParam();
                }
            } else {
                // The first unfocused frame starts the shrink-back radius animation and marks it
                // started. Later frames collapse the tail as mClickAnimProgress rises.
                if (!isMoveAnimRun) {
                    mClickAnimProgress = 0f;
                    mThumbRadiusAnimator.startAnimation(mDiscreteMode ? 0 : mThumbRadius);
                    isMoveAnimRun = true;
                } else {
                    setScaleToLittleParams();
                }
            }
        }
        if (isEnabled()) {
            mPaint.setColor(mCircleColor);
        }

        drawQuad(canvas, centerX, centerY);
        canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mPaint);
    }

    private void drawQuad(Canvas canvas, float centerX, float centerY) {
        // The tail meets the circle at a horizontal offset of radius × fraction left of the
        // center, with the height taken from Pythagoras. Radius 10 and fraction 0.2 give an offset
        // of 2 and a height of about 9.8. At fraction 1 both join points meet at the leftmost
        // point and the tail vanishes.
        float leftCircleArriveCenterX = mThumbCurrentRadius * lefttempColPInCirOffset;
        float leftCircleHeightCenterY = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - leftCircleArriveCenterX * leftCircleArriveCenterX);

        float leftCirOptPointUpY = centerY - leftCircleHeightCenterY;
        float leftCirOptPointUpX = centerX - leftCircleArriveCenterX;
        float leftCirOptPointDownY = centerY + leftCircleHeightCenterY;
        float leftCirOptPointDownX = centerX - leftCircleArriveCenterX;

        // The tip lies on the center line, one radius plus the current reach to the left of the
        // center.
        float leftEndPx = centerX - mThumbCurrentRadius - lefttempEndColPToCircleDis;
        float leftEndPy = centerY;
        jPoint = QkMath.getLinePoint(leftEndPx, leftEndPy, leftCirOptPointUpX, leftCirOptPointUpY, mColPDisStartPDis, true);
        // The upper control point is shifted by +offset in both x and y, and the lower one by +x
        // and −y.
        float colPControllerLeftUpX = jPoint.x + lefttempColPOffLineDis;
        float colPControllerLeftUpY = jPoint.y + lefttempColPOffLineDis;

        jPoint = QkMath.getLinePoint(leftEndPx, leftEndPy, leftCirOptPointDownX, leftCirOptPointDownY, mColPDisStartPDis, true);
        float colPControllerLeftDownX = jPoint.x + lefttempColPOffLineDis;
        float colPControllerLeftDownY = jPoint.y - lefttempColPOffLineDis;

        float rightCircleArriveCenterX = mThumbCurrentRadius * righttempColPInCirOffset;
        float rightCircleHeightCenterY = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - rightCircleArriveCenterX * rightCircleArriveCenterX);
        float rightCirOptPointUpY = centerY - rightCircleHeightCenterY;
        float rightCirOptPointUpX = centerX + rightCircleArriveCenterX;
        float rightCirOptPointDownY = centerY + rightCircleHeightCenterY;
        float rightCirOptPointDownX = centerX + rightCircleArriveCenterX;

        float rightEndPX = centerX + mThumbCurrentRadius + righttempEndColPToCircleDis;
        float rightEndPY = centerY;
        jPoint = QkMath.getLinePoint(rightEndPX, rightEndPY, rightCirOptPointUpX, rightCirOptPointUpY, mColPDisStartPDis, false);

        jPoint = QkMath.getLinePoint(rightEndPX, rightEndPY, rightCirOptPointDownX, rightCirOptPointDownY, mColPDisStartPDis, false);

        // Upper join, curve to the tip, curve to the lower join, then a straight line back. This
        // forms a filled left-pointing tail in mPaint's current color.
        mQuadPath.reset();
        mQuadPath.moveTo(leftCirOptPointUpX, leftCirOptPointUpY);
        mQuadPath.quadTo(colPControllerLeftUpX, colPControllerLeftUpY, leftEndPx, leftEndPy);
        mQuadPath.quadTo(colPControllerLeftDownX, colPControllerLeftDownY, leftCirOptPointDownX, leftCirOptPointDownY);
        mQuadPath.lineTo(leftCirOptPointUpX, leftCirOptPointUpY);
        canvas.drawPath(mQuadPath, mPaint);
    }

    /**
     * Per-frame tail parameters, written by the set...Param methods and read by drawQuad.
     */
    private float lefttempColPInCirOffset;
    private float lefttempEndColPToCircleDis = 0.0f;
    private float lefttempColPOffLineDis = 1.0f;
    private float righttempColPInCirOffset;
    private float righttempEndColPToCircleDis;

    /**
     * Collapses the tail as progress goes from 0 to 1: the fraction goes from 0.2 to 1, the reach
     * from 13dp to 0, and the shift from 4dp to 0. Progress 0.5 gives 0.6, 6.5dp and 2dp.
     */
    private void setScaleToLittleParams() {
        lefttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * mClickAnimProgress;
        lefttempEndColPToCircleDis = mEndColPToCircleDis - mEndColPToCircleDis * mClickAnimProgress;
        lefttempColPOffLineDis = mColPOffLineDis - mColPOffLineDis * mClickAnimProgress;

        righttempColPInCirOffset = lefttempColPInCirOffset;
        righttempEndColPToCircleDis = lefttempEndColPToCircleDis;
    }

    /**
     * Grows the drag tail from nothing to full as progress goes from 0 to 1. At 1, the fraction is
     * 0.8, the reach 13dp and the shift 4dp. The fraction stays between 0.8 and 1, so the square
     * roots in drawQuad keep non-negative arguments.
     */
    private void setDragParam() {
        lefttempColPInCirOffset = 1 - mColPInCirOffset * mClickAnimProgress;
        lefttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;
        lefttempColPOffLineDis = mColPOffLineDis * mClickAnimProgress;

        righttempColPInCirOffset = lefttempColPInCirOffset;
        righttempEndColPToCircleDis = lefttempEndColPToCircleDis;
    }

    /**
     * The right parameters get the drag shape. The left ones collapse with the thumb's proximity
     * progress, using the same formulas as setScaleToLittleParams.
     */
    private void setRightQuadMiss(float progress) {
        righttempColPInCirOffset = 1 - mColPInCirOffset * mClickAnimProgress;
        righttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;

        lefttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * progress;
        lefttempEndColPToCircleDis = mEndColPToCircleDis - mEndColPToCircleDis * progress;
        lefttempColPOffLineDis = mColPOffLineDis - mColPOffLineDis * progress;
    }

    /**
     * The left parameters get the drag shape. The right ones collapse with the proximity progress.
     */
    private void setLeftQuadMiss(float progress) {
        lefttempColPInCirOffset = 1 - mColPInCirOffset * mClickAnimProgress;
        lefttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;
        lefttempColPOffLineDis = mColPOffLineDis * mClickAnimProgress;

        righttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * progress;
        righttempEndColPToCircleDis = mEndColPToCircleDis - mEndColPToCircleDis * progress;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        // getPosition yields the destination when a move animation is running, so the saved state
        // holds where the thumb would have stopped.
        ss.position = getPosition();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to come from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPosition(ss.position, false);
        requestLayout();
    }

    /**
     * Only the bound changes. The position fraction stays, so the value is remapped: position 0.5
     * with max raised from 100 to 200 now reads as 100.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    /**
     * Gives 0 at the resting radius and 1 at the focus radius. A 12dp radius gives (12 − 10) / 4 =
     * 0.5.
     */
    public float getRadiusRadio() {
        return (mThumbCurrentRadius - mThumbRadius) / (float) mRadiusOffset;
    }

    public interface OnPositionChangeListener {

        /**
         * Called when the position on the slider changes
         *
         * @param slider           slider
         * @param oldPositionValue old positionValue
         * @param newPositionValue new positionValue
         * @param oldValue         old value
         * @param newValue         new value
         */
        void onPositionChanged(
                QkSlider slider, float oldPositionValue, float newPositionValue, int oldValue, int newValue);
    }

    public interface OnSliderDragListener {
        /**
         * Called when the slider is touched down to start the drag
         *
         * @param value
         */
        void onStartDrag(int value);

        /**
         * Called when the slider is dragged and release to stop the drag
         *
         * @param value
         */
        void onEndDrag(int value);
    }

    /**
     * The parcel holds the superclass state followed by one float. The read order in the Parcel
     * constructor must match writeToParcel.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        float position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(android.os.Parcel in) {
            super(in);
            position = in.readFloat();
        }

        @Override
        public void writeToParcel(android.os.Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(position);
        }

        @Override
        public String toString() {
            return "Slider.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " pos="
                    + position
                    + "}";
        }
    }

    /**
     * Animates mThumbCurrentRadius either with Handler frames or with a ValueAnimator. With
     * isUseSelfAnimation at its initial false, startAnimation takes the ValueAnimator path.
     */
    class ThumbRadiusAnimator implements Runnable {
        long mStartTime;
        float mStartRadius;
        int mEndRadius;
        boolean mRunning = false;
        boolean isUseSelfAnimation = false;

        /**
         * Records the start time and the current radius, so each animation starts from wherever
         * the thumb is now.
         */
        public void resetAnimation() {
            mStartTime = SystemClock.uptimeMillis();
            mStartRadius = mThumbCurrentRadius;
        }

        public boolean startAnimation(int endRadius) {
            resetAnimation();
            return isUseSelfAnimation ? startSelfAnimation(endRadius) : startInnerAnimation(endRadius);
        }


        /**
         * Does nothing when the radius is already at the target. When detached, with no Handler,
         * it jumps straight to the end radius.
         */
        private boolean startSelfAnimation(int endRadius) {
            boolean result = false;
            if (mThumbCurrentRadius != endRadius) {
                mEndRadius = endRadius;
                if (getHandler() != null) {
                    resetAnimation();
                    mRunning = true;
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                    invalidate();
                    result = true;
                } else {
                    mThumbCurrentRadius = mEndRadius;
                    invalidate();
                }
            }
            return result;
        }

        /**
         * Builds a new animator on each call. Only its animated fraction is used. Going from 10dp
         * to 14dp, a fraction of 0.5 gives 12dp, and the same fraction drives mClickAnimProgress.
         * It always returns true.
         */
        public boolean startInnerAnimation(int endRadius) {
            boolean result = false;

            mEndRadius = endRadius;
            ValueAnimator mAnimator = ObjectAnimator.ofInt(0, 100);
            mAnimator.setDuration(mTransformAnimationDuration);
            mAnimator.setInterpolator(mInterpolator);
            mAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mClickAnimProgress = animation.getAnimatedFraction();
                            mThumbCurrentRadius = (mEndRadius - mStartRadius) * mClickAnimProgress + mStartRadius;
                            invalidate();
                        }
                    });
            mAnimator.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mClickAnimProgress = 0f;
                            mRunning = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ends on the exact target, so the radius does not stay at the last
                            // fractional frame.
                            mClickAnimProgress = 1f;
                            mRunning = false;
                            mThumbCurrentRadius = mEndRadius;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
            mAnimator.start();

            result = true;
            return result;
        }

        public void stopAnimation() {
            mRunning = false;
            mThumbCurrentRadius = mEndRadius;
            if (getHandler() != null) {
                getHandler().removeCallbacks(this);
            }
            invalidate();
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The Handler path runs over a fixed 2000ms, unlike the ValueAnimator path, and
            // reposts itself every 16ms until progress reaches 1.
            float elapsed = (now - mStartTime) / 2000f;
            mClickAnimProgress = Math.min(1f, elapsed);

            float interpolation = mInterpolator.getInterpolation(mClickAnimProgress);
            mThumbCurrentRadius = (mEndRadius - mStartRadius) * interpolation + mStartRadius;

            if (mClickAnimProgress == 1) {
                stopAnimation();
            }

            if (mRunning) {
                if (getHandler() != null) {
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                } else {
                    stopAnimation();
                }
            }

            invalidate();
        }
    }

    /**
     * Eases mThumbFillPercent toward 0 or 1 over mTransformAnimationDuration, using Handler frames
     * about 16ms apart.
     */
    class ThumbStrokeAnimator implements Runnable {
        long mStartTime;
        float mStartFillPercent;
        int mFillPercent;
        boolean mRunning = false;

        public void resetAnimation() {
            mStartTime = SystemClock.uptimeMillis();
            mStartFillPercent = mThumbFillPercent;
        }

        public boolean startAnimation(int fillPercent) {
            boolean result = false;
            if (mThumbFillPercent != fillPercent) {
                mFillPercent = fillPercent;
                if (getHandler() != null) {
                    resetAnimation();
                    mRunning = true;
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                    invalidate();
                    result = true;
                } else {
                    mThumbFillPercent = mFillPercent;
                    invalidate();
                }
            }
            return result;
        }

        public void stopAnimation() {
            mRunning = false;
            mThumbFillPercent = mFillPercent;
            if (getHandler() != null) {
                getHandler().removeCallbacks(this);
            }
            invalidate();
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Example: 100ms into 200ms gives 0.5. The decelerate interpolator turns that into
            // 0.75, three quarters of the way to the target.
            float elapsed = (now - mStartTime) / (float) mTransformAnimationDuration;
            float value = Math.min(1f, elapsed);

            float interpolation = mInterpolator.getInterpolation(value);
            mThumbFillPercent = (mFillPercent - mStartFillPercent) * interpolation + mStartFillPercent;

            if (value == 1) {
                stopAnimation();
            }

            if (mRunning) {
                if (getHandler() != null) {
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                } else {
                    stopAnimation();
                }
            }

            invalidate();
        }
    }

    /**
     * isFocuse is true while dragging or moving, which selects the drag tail. isMoveAnimRun makes
     * sure the unfocused shrink-back animation is started only once.
     */
    boolean isFocuse = false;
    boolean isMoveAnimRun = false;

    /**
     * Animates mThumbPosition from its current value to a target, with a small radius pulse at
     * each end.
     */
    private class ThumbMoveAnimator implements Runnable {
        float mStartPosition;
        float mPosition;
        float mFillPercent;
        int mDuration;
        long mStartTime;
        float mStartFillPercent;
        boolean mRunning = false;

        public boolean isRunning() {
            return mRunning;
        }

        public float getPosition() {
            return mPosition;
        }

        /**
         * Reads mPosition, so startAnimation must assign the target before calling this. In
         * discrete mode without dragging, the duration is 200 × 2 + 400 = 800ms. Otherwise it is
         * 400ms.
         */
        public void resetAnimation() {
            mStartTime = SystemClock.uptimeMillis();
            mStartPosition = mThumbPosition;
            mStartFillPercent = mThumbFillPercent;
            mFillPercent = mPosition == 0 ? 0 : 1;
            mDuration =
                    mDiscreteMode && !mIsDragging
                            ? mTransformAnimationDuration * 2 + mTravelAnimationDuration
                            : mTravelAnimationDuration;
        }

        /**
         * The focus flags are set even when no animation starts. It returns false for an unchanged
         * position, in which case the caller sets it, and also when detached, after setting the
         * position itself.
         */
        public boolean startAnimation(float position) {
            boolean result = false;
            isMoveAnimRun = true;
            isFocuse = true;

            if (mThumbPosition == position) {
                invalidate();

            } else {
                mPosition = position;
                if (getHandler() != null) {
                    resetAnimation();
                    mRunning = true;
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                    invalidate();
                    result = true;
                } else {
                    mThumbPosition = position;
                    invalidate();
                }
            }
            return result;
        }

        public void stopAnimation() {
            mRunning = false;
            // The radius settles at rest, or at 0 while dragging in discrete mode. The position
            // lands exactly on the target.
            mThumbCurrentRadius = mDiscreteMode && mIsDragging ? 0 : mThumbRadius;
            mThumbFillPercent = mFillPercent;
            mThumbPosition = mPosition;

            if (getHandler() != null) {
                getHandler().removeCallbacks(this);
            }

            invalidate();
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float elapsed = (now - mStartTime) / (float) mDuration;
            float value = Math.min(1f, elapsed);

            float interpolation = mInterpolator.getInterpolation(value);
            // Forcing progress to 1 makes drawQuadType draw the full drag tail for the whole move.
            mClickAnimProgress = 1f;
            mThumbPosition = (mPosition - mStartPosition) * interpolation + mStartPosition;
            mThumbFillPercent = (mFillPercent - mStartFillPercent) * interpolation + mStartFillPercent;
            // The radius grows to radius + border over the first 20% and returns over the last
            // 20%. With a 2dp border, value 0.1 or 0.9 adds 1dp. max() keeps a radius that is
            // already larger.
            if (value < 0.2) {
                mThumbCurrentRadius = Math.max(mThumbRadius + mThumbBorderSize * value * 5,
                        mThumbCurrentRadius);
            } else if (value >= 0.8) {
                mThumbCurrentRadius = mThumbRadius + mThumbBorderSize * (5 - value * 5);
            }

            if (value == 1) {
                isFocuse = false;
                isMoveAnimRun = false;
                stopAnimation();
            }

            if (mRunning) {
                if (getHandler() != null) {
                    getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
                } else {
                    stopAnimation();
                }
            }

            invalidate();
        }
    }
}
