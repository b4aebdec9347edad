/*
 * Draws the mask stretched over the whole view and the slider shifted right by offset, and turns
 * touches into that offset. A drag starts only with an ACTION_DOWN over the slider and tracks
 * velocity until UP or CANCEL. It then either reports open and puts the slider straight back at
 * the start, or animates it back over BACK_DURATION and reports close.
 */
package com.dalrira.android.common.view.slidingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dalrira.android.moving.R;

/**
 * Slide-to-unlock bar: the mask fills the view and the slider sits at (sliderPaddingLeft,
 * sliderPaddingTop). Dragging the slider right by effectiveLength, or flinging it faster than
 * effectiveVelocity (px/s), opens; anything less springs back and closes. The slider never moves
 * further than slidableLength.
 */
public class SlideView extends View {

    public interface SlideListener {
        void onSlideHide();
    }

    private static final int BACK_DURATION = 200;

    private Drawable slider;
    private Drawable mask;
    private int sliderPaddingLeft;
    private int sliderPaddingTop;
    private int slidableLength;
    private int effectiveLength;
    private float effectiveVelocity;
    private SlideItemListener listener;

    /**
     * Current slider shift in px, kept within 0..slidableLength by setOffset; 0 is the closed
     * resting position.
     */
    private int offset;
    /**
     * Touch x minus the offset at ACTION_DOWN, so offset = x - downX keeps the finger on the same
     * point of the slider.
     */
    private float downX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    /**
     * The running spring-back, if any; a new touch on the slider cancels it so the drag continues
     * from where the slider stopped.
     */
    private ValueAnimator backAnimator;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideView, defStyle, 0);
        slider = a.getDrawable(R.styleable.SlideView_slider);
        if (slider == null) {
            slider = context.getResources().getDrawable(R.drawable.running_unlock_slider);
        }
        mask = a.getDrawable(R.styleable.SlideView_sliderMask);
        if (mask == null) {
            mask = context.getResources().getDrawable(R.drawable.running_unlock_slider_mask);
        }
        sliderPaddingLeft = a.getDimensionPixelSize(R.styleable.SlideView_sliderPaddingLeft,
                context.getResources().getDimensionPixelSize(R.dimen.slider_padding_left));
        sliderPaddingTop = a.getDimensionPixelSize(R.styleable.SlideView_sliderPaddingTop,
                context.getResources().getDimensionPixelSize(R.dimen.slider_padding_top));
        slidableLength = a.getDimensionPixelSize(R.styleable.SlideView_slidableLength,
                context.getResources().getDimensionPixelSize(R.dimen.slidable_length));
        // The default open distance is two thirds of the slidable length, rounded down by integer
        // division; for example 90 px of 135.
        effectiveLength = a.getDimensionPixelSize(R.styleable.SlideView_effectiveLength, slidableLength * 2 / 3);
        // The default fling threshold is 1000 dp per second converted to px, for example 3000 px/s
        // at density 3.
        effectiveVelocity = a.getDimension(R.styleable.SlideView_effectiveVelocity,
                1000 * context.getResources().getDisplayMetrics().density);
        a.recycle();
    }

    public void setMaskResource(int resId) {
        mask = getResources().getDrawable(resId);
        invalidate();
    }

    public void setOnSlideListener(SlideItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width reserves room for the slider at its farthest position, for example 10 + 200 +
        // 60 = 270 px unless the mask is wider.
        int w = Math.max(mask.getIntrinsicWidth(), sliderPaddingLeft + slidableLength + slider.getIntrinsicWidth());
        int h = Math.max(mask.getIntrinsicHeight(), sliderPaddingTop + slider.getIntrinsicHeight());
        // resolveSize lets an exact or at-most parent spec override the wanted size.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are reset on every draw, so the mask follows size changes.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        int left = sliderPaddingLeft + offset;
        slider.setBounds(left, sliderPaddingTop, left + slider.getIntrinsicWidth(),
                sliderPaddingTop + slider.getIntrinsicHeight());
        slider.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int left = sliderPaddingLeft + offset;
                // Only a touch on the slider starts a slide.
                if (event.getX() < left || event.getX() > left + slider.getIntrinsicWidth()) {
                    // Returning false on DOWN means this view receives no further events of that
                    // gesture.
                    return false;
                }
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                dragging = true;
                // Touching at x 75 while offset is 40 gives downX 35; moving to x 135 then gives
                // offset 100, before clamping.
                downX = event.getX() - offset;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Keeps a scrolling parent from intercepting the rest of the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    velocityTracker.addMovement(event);
                    // setOffset clamps, so dragging left of the start or past the end pins the
                    // slider.
                    setOffset((int) (event.getX() - downX));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                velocityTracker.addMovement(event);
                // Units of 1000 give px per second, matching effectiveVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Recycled and cleared, so the next DOWN obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                // CANCEL never opens. UP opens on distance or on a rightward fling: offset 50 with
                // effectiveLength 90 still opens at 3500 px/s when effectiveVelocity is 3000.
                boolean open = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset >= effectiveLength || velocity >= effectiveVelocity);
                if (open) {
                    // Opening puts the slider back at the start without animation before the
                    // listener runs.
                    setOffset(0);
                    if (listener != null) {
                        listener.onSlideOpen();
                    }
                } else {
                    slideBack();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void setOffset(int value) {
        // Clamps to 0..slidableLength: with length 200, -15 becomes 0 and 230 becomes 200.
        offset = Math.max(0, Math.min(slidableLength, value));
        invalidate();
    }

    private void slideBack() {
        // Animates from the current offset to 0, with every frame going through setOffset.
        backAnimator = ValueAnimator.ofInt(offset, 0);
        backAnimator.setDuration(BACK_DURATION);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
        // The close callback fires as soon as the animation starts, not when it ends.
        if (listener != null) {
            listener.onSlideClose();
        }
    }
}
