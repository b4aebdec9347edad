/*
 * Lets the user drag an activity's content to the right from the left screen edge and finishes the
 * activity once the content leaves the screen. attachToActivity moves the decor view's first child
 * into this layout and creates runnables that switch the window to and from translucency. The drag
 * helper sends touch events to ViewDragCallback, which starts translucency on the first rightward
 * move and buffers drag distance in pendingOffset until onTranslucentComplete, then moves the
 * content. The content's left offset and scroll fraction drive onLayout, the shadow and mask
 * drawing, and listener callbacks. When the content comes to rest at its origin, a delayed handler
 * message makes the window opaque again.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts exactly one content child, which moves horizontally; attachToActivity must be called
 * before touches arrive, because the callbacks use mActivity, mContentView and the translucency
 * runnables it sets.
 */
class QkSwipeBackLayout extends FrameLayout {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final String TAG = "QkSwipeBackLayout";
    /**
     * Fraction of the content width past which a slow release or a leftward fling finishes the
     * activity; setCloseFraction only accepts values strictly between 0 and 1.
     */
    private float mScrollThreshold = 0.48f;
    /**
     * What-code of the handler message that runs mToOpaqueTask; it is removed before every resend,
     * so at most one stays queued.
     */
    private static final int MSG_OPAQUE = 0b10001;
    private static final int OPAQUE_DELAY = 2000;
    private static final int FULL_ALPHA = 255;
    private static final int OVERSCROLL_DISTANCE = 10;
    private static final int MIN_FLING_VELOCITY = 900; // dips per second
    /**
     * ARGB mask color whose alpha byte, 0x40 or 64 of 255, drawMask scales by mMaskOpacity.
     */
    private static final int DEFAULT_MASK_COLOR = 0x40000000;
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.48f;
    private static final int TRANSLUCENT_DURATION = 60;
    private boolean mEnable = true;
    private int mMaskColor = DEFAULT_MASK_COLOR;

    /**
     * Edge width in pixels; it is both the helper's touch edge and the horizontal drag range.
     */
    private int mTrackingEdge;
    Activity mActivity;
    private View mContentView;
    private QkSwipeBackViewDragHelper mDragHelper;
    /**
     * Absolute content left offset divided by content width: 0 at rest, 1 when fully off screen.
     */
    private float mScrollFraction;
    private Drawable mShadowLeft;
    private boolean mInLayout;
    private Rect mTmpRect = new Rect();
    /**
     * Last left position reported by the drag helper; onLayout reuses it so a relayout during a
     * drag keeps the content where it is.
     */
    private int mContentLeft;
    private List<QkSwipeBackListener> mListeners;

    private boolean isSystemSwipeBackEnable = true;

    private float mMaskOpacity;
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_OPAQUE:
                    mHandler.removeMessages(MSG_OPAQUE);
                    // The opaque switch is skipped once the activity is finishing, and when
                    // attachToActivity has not created the task yet.
                    if (mToOpaqueTask != null && mActivity != null && !mActivity.isFinishing()) {
                        mToOpaqueTask.run();
                    }
                    break;
            }
        }
    };

    Runnable mToOpaqueTask;
    private Runnable mToTranslucentTask;
    /**
     * Identity hash used only in log lines to tell layout instances apart.
     */
    private long mHashCode = System.identityHashCode(this);

    ViewDragCallback mCallback = new ViewDragCallback();
    private int toTranslucentDuration;

    private class ViewDragCallback extends QkSwipeBackViewDragHelper.Callback {

        /**
         * Lets onScrollToClose fire once per gesture: it is set on edge touch or whenever the
         * fraction falls below the threshold, and cleared when the close event fires.
         */
        private boolean mIsScrollOverValid;

        @Override
        public boolean tryCaptureView(View view, int i) {
            // Edge flag 1 matches setEdgeTrackingEnabled(1) in the constructor, so the view is
            // captured only when pointer i touched that edge.
            boolean ret = mDragHelper.isEdgeTouched(1, i);

            if (ret) {
                if (mListeners != null && !mListeners.isEmpty()) {
                    for (QkSwipeBackListener listener : mListeners) {
                        listener.onEdgeTouch();
                    }
                }
                mIsScrollOverValid = true;
            }
            return ret;
        }


        @Override
        public int getViewHorizontalDragRange(View child) {
            return mTrackingEdge;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A zero vertical range keeps the drag horizontal.
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // State 0 with a fraction within 0.001 of zero means the content came to rest at its
            // origin; opacity is restored after 2000 ms, replacing any pending request.
            if (state == 0
                    && mScrollFraction > -0.001f && mScrollFraction < 0.001f) {
                mHandler.removeMessages(MSG_OPAQUE);
                mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, OPAQUE_DELAY);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // For example, left 540 on a 1080-pixel-wide content gives 0.5.
            mScrollFraction = Math.abs((float) left / mContentView.getWidth());
            mContentLeft = left;
            invalidate();

            if (mScrollFraction < mScrollThreshold && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }

            if (mListeners != null && !mListeners.isEmpty()) {
                for (QkSwipeBackListener listener : mListeners) {
                    listener.onScroll(mScrollFraction, mContentLeft);
                }
            }

            // A fraction of 1 means the content is fully off screen; the activity always finishes
            // then, but the close event fires only with listeners present and the once-per-gesture
            // flag still set.
            if (mScrollFraction >= 1f && !mActivity.isFinishing()) {
                if (mListeners != null && !mListeners.isEmpty()
                        && mScrollFraction >= mScrollThreshold && mIsScrollOverValid) {
                    //Event onScrollToClose
                    mIsScrollOverValid = false;
                    Log.d(TAG, "Layout swipe out , Activity need finish " + mHashCode);
                    for (QkSwipeBackListener listener : mListeners) {
                        listener.onScrollToClose();
                    }
                }
                mActivity.finish();
            }
        }

        @Override
        public boolean onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int left = 0;
            boolean finish = false;

            // A rightward fling, or a release at rest past the threshold, targets width plus
            // shadow plus 10: width 1080 and shadow 20 give 1110, so both clear the screen;
            // otherwise the target stays 0.
            if (xvel > 0 || xvel == 0 && mScrollFraction > mScrollThreshold) {
                left = childWidth + getShadowWidth() + OVERSCROLL_DISTANCE;
            }
            // A leftward fling faster than the maximum velocity notifies close listeners, then
            // finishes only when past the threshold; otherwise the content settles back to 0 and
            // opacity returns after 400 ms.
            if (xvel < -mDragHelper.getMaxVelocity()) {
                if (mListeners != null && !mListeners.isEmpty()) {
                    for (QkSwipeBackListener listener : mListeners) {
                        listener.onScrollToClose();
                    }
                }
                if (mScrollFraction > mScrollThreshold) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                    finish = true;
                } else {
                    mDragHelper.settleCapturedViewAt(0, 0);
                    mHandler.removeMessages(MSG_OPAQUE);
                    final int delay = 400;
                    mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, delay);
                    invalidate();
                }
            } else if (isTranslucentComplete) {
                mDragHelper.settleCapturedViewAt(left, 0);
                invalidate();
            } else {
                pendingOffset = left;
            }
            // True only when the fast leftward branch finished the activity.
            return finish;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int pos = 0;

            // Rightward movement cancels a pending opaque switch and starts the translucency
            // switch once per cycle.
            if (dx > 0) {
                //Scroll check will start
                mHandler.removeMessages(MSG_OPAQUE);
                if (!isInTranslucent && mToTranslucentTask != null) {
                    Log.d(TAG, "Call mToTranslucentTask when swipe " + dx + "," + left);
                    mToTranslucentTask.run();
                }
            }

            // Until translucency completes the content stays at 0 while rightward distance builds
            // up in pendingOffset; afterward it is clamped to the range from 0 to the child width.
            if (isTranslucentComplete) {
                pendingOffset = 0;
                pos = Math.min(child.getWidth(), Math.max(left, 0));
            } else {
                if (isInTranslucent) {
                    pendingOffset += dx;
                }
                Log.w(TAG, "swipe when is translucenting");
            }
            return pos;
        }

        @Override
        public void prepareToDrag() {
            // Starts translucency as a drag begins, before any movement is clamped.
            mHandler.removeMessages(MSG_OPAQUE);
            if (!isInTranslucent && mToTranslucentTask != null) {
                mToTranslucentTask.run();
                Log.d(TAG, "in prepareToDrag Call mToTranslucentTask");
            }
        }

        /**
         * Turns buffered drag distance into a catch-up step in three bands; with width 1080, an
         * offset of 300 gives 37, 500 gives 150, and 900 gives 540, and inputs over the width
         * count as the width.
         */
        private int getPendOffset(int measureWidth, int pendOffset) {

            final float firstRatio = 0.33f;
            final float secondRatio = 0.66f;

            int value = 0;
            if (pendOffset < measureWidth * firstRatio) {
                value = (int) (pendOffset * 0.125f);
            } else if (pendOffset < measureWidth * secondRatio) {
                value = (int) (pendOffset * 0.3f);
            } else {
                value = (int) (Math.min(measureWidth, pendOffset) * 0.6f);
            }
            return value;
        }

        @Override
        public void onTranslucentComplete() {
            Log.d(TAG, " onTranslucentComplete " + mScrollFraction
                    + "," + mDragHelper.getViewDragState() + "," + pendingOffset);
            // Set before the catch-up drag so clampViewPositionHorizontal lets the content move.
            isTranslucentComplete = true;
            View capturedView = mDragHelper.getCapturedView();
            // The catch-up runs only while still dragging, with distance buffered and the content
            // less than 85% across.
            if (capturedView != null
                    && pendingOffset != 0
                    && mDragHelper.getViewDragState() == STATE_DRAGGING
                    && capturedView.getLeft() < 0.85f * capturedView.getWidth()) {
                int measureWidth = capturedView.getWidth();
                int pendOffset = getPendOffset(measureWidth, pendingOffset);
                int leftTemp = capturedView.getLeft();
                // The new position never goes past the content width.
                int newLeft = Math.min(measureWidth, leftTemp + pendOffset);
                mDragHelper.dragTo(newLeft, capturedView.getTop(), pendingOffset, 0);
            } else if (pendingOffset >= getWidth()) {
                //onTranslucentComplete delay more than one screen width
                if (mDragHelper.getViewDragState() == 0
                        && mActivity != null && !mActivity.isFinishing()) {
                    // With at least a full width buffered and the helper at state 0, the window is
                    // made opaque, the close event fires once, and the activity finishes.
                    Log.d(TAG, "Layout onTranslucentComplete , Activity need finish " + mHashCode);
                    mToOpaqueTask.run();
                    if (mListeners != null && !mListeners.isEmpty() && mIsScrollOverValid) {
                        //onScrollToClose
                        mIsScrollOverValid = false;
                        for (QkSwipeBackListener listener : mListeners) {
                            listener.onScrollToClose();
                        }
                    }
                    mActivity.finish();
                }
            }
        }

    }

    /**
     * Drag distance, or release target, recorded while the window is still turning translucent.
     */
    private int pendingOffset;
    /**
     * Set when translucency is requested and cleared by mToOpaqueTask, so each cycle requests it
     * only once.
     */
    boolean isInTranslucent;
    /**
     * Set in onTranslucentComplete and cleared by mToOpaqueTask; clampViewPositionHorizontal and
     * onViewReleased move the content only while it is set.
     */
    boolean isTranslucentComplete;
    long toTranslucentTime;

    public void setSensitivity(Context context, float sensitivity) {
        mDragHelper.setSensitivity(context, sensitivity);
    }

    private void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    void setMaskColor(int color) {
        mMaskColor = color;
        invalidate();
    }

    void setEdgeSize(int size) {
        mTrackingEdge = size;
        mDragHelper.setEdgeSize(mTrackingEdge);
    }

    void setEdgeSizeFraction(float fraction) {
        // The edge is a share of the screen width: 0.5 on a 1080-pixel display gives 540.
        mTrackingEdge = (int) (getResources().getDisplayMetrics().widthPixels * fraction);
        mDragHelper.setEdgeSize(mTrackingEdge);
    }

    public void addSwipeListener(QkSwipeBackListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<QkSwipeBackListener>();
        }
        mListeners.add(listener);
    }

    public void addReactView(View view) {
        mDragHelper.addReactView(view);
    }

    public void removeReactView(View view) {
        mDragHelper.removeReactView(view);
    }

    public void setMinVelocity(float velocity, boolean isStrategy) {
        // Converts dp per second to pixels; with isStrategy the maximum becomes twice the minimum,
        // as in the constructor.
        float minVel = getResources().getDisplayMetrics().density * velocity;
        mDragHelper.setMinVelocity(minVel);
        if (isStrategy) {
            mDragHelper.setMaxVelocity(2f * minVel);
        }
    }

    public void setMaxVelocity(float velocity) {
        float maxVel = getResources().getDisplayMetrics().density * velocity;
        mDragHelper.setMaxVelocity(maxVel);
    }

    public void clearReactView() {
        mDragHelper.clearReactView();
    }

    public void removeSwipeListener(QkSwipeBackListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public List<QkSwipeBackListener> getSwipeListener() {
        return mListeners;
    }

    void setCloseFraction(float fraction) {
        // Both ends are rejected, so neither 0 nor 1 can be set.
        if (fraction >= 1.0f || fraction <= 0.0f) {
            throw new IllegalArgumentException("setCloseFraction value should be between 0 and 1.0");
        }
        mScrollThreshold = fraction;
    }

    public void setShadow(Drawable shadow) {
        mShadowLeft = shadow;
        invalidate();
    }

    public void setShadow(int resId) {
        setShadow(getResources().getDrawable(resId));
    }

    public void scrollToFinishActivity() {
        final int childWidth = mContentView.getWidth();
        // Uses the same off-screen target as a rightward release.
        int left = childWidth + getShadowWidth() + OVERSCROLL_DISTANCE;
        mDragHelper.smoothSlideViewTo(mContentView, left, 0);
        invalidate();
    }

    @Deprecated
    public void setTranslucentDuration(int duration) {
        toTranslucentDuration = duration;
    }

    public QkSwipeBackLayout(Context context) {
        this(context, null);
    }

    public QkSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        mDragHelper = QkSwipeBackViewDragHelper.create(this, mCallback);
        // The shadow drawable is looked up by name in the app package; if none is found, no shadow
        // is drawn.
        final int drawableId = context.getResources().getIdentifier("qkwidget_swipeback_leftshadow", "drawable", context.getPackageName());
        if (drawableId != 0) {
            setShadow(drawableId);
        }

        // 900 dp per second scaled to pixels by display density.
        float minVel = MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density;

        // A system bool resource can turn the gesture off; when it is absent the gesture stays
        // enabled.
        int systemResId = Resources.getSystem().getIdentifier("config_enable_swipeback_gesture", "bool", "com.dalrira");
        if (systemResId != 0) {
            isSystemSwipeBackEnable = context.getResources().getBoolean(systemResId);
            Log.d(TAG, "isSystemSwipeBackEnable " + isSystemSwipeBackEnable);
        }

        int systemResId2 = Resources.getSystem()
                .getIdentifier("config_swipeback_gesture_fraction", "integer", "com.dalrira");
        if (systemResId2 != 0) {
            // The integer is read as a percent: 30 becomes 0.3 of the screen width; without it the
            // whole width counts as edge.
            float proportion = 1f * context.getResources().getInteger(systemResId2) / 100;
            setEdgeSizeFraction(proportion);
            Log.d(TAG, "system swipe fraction " + proportion);
        } else {
            setEdgeSizeFraction(1f);
        }

        mDragHelper.setMinVelocity(minVel);
        mDragHelper.setMaxVelocity(2f * minVel);
        mDragHelper.setSensitivity(context, 1.2f);
        mDragHelper.setEdgeTrackingEnabled(1);

        toTranslucentDuration = TRANSLUCENT_DURATION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        // Both switches must be on; exceptions from the helper are printed and swallowed, and the
        // event is not intercepted.
        if (isSystemSwipeBackEnable && mEnable) {
            try {
                isIntercept = mDragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isProcess = false;
        if (isSystemSwipeBackEnable && mEnable) {
            try {
                mDragHelper.processTouchEvent(event);
                // Reports the event as handled only when the helper processed it without throwing.
                isProcess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isProcess;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Suppresses requestLayout calls caused by laying out the child during this pass.
        mInLayout = true;
        if (mContentView != null) {
            // Only the content child is positioned here, at the tracked left offset and top 0.
            mContentView.layout(mContentLeft, 0,
                    mContentLeft + mContentView.getMeasuredWidth(),
                    0 + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean isContentView = child == mContentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Shadow and mask are drawn only while the helper is not at state 0 and the mask still has
        // opacity.
        if (mMaskOpacity > 0 && isContentView && mDragHelper.getViewDragState() != 0) {
            drawShadow(canvas, child);
            drawMask(canvas, child);
        }
        return ret;
    }

    private void drawMask(Canvas canvas, View child) {
        // Scales only the alpha byte: base 64 at opacity 0.5 gives 32, and the RGB part stays the
        // same.
        final int baseAlpha = (mMaskColor & 0xFF000000) >>> 24;
        final int alpha = (int) (baseAlpha * mMaskOpacity);
        final int color = alpha << 24 | (mMaskColor & 0xFFFFFF);

        // Limits the fill to the strip left of the content that the slide has uncovered.
        canvas.clipRect(0, 0, child.getLeft(), getHeight());
        canvas.drawColor(color);
    }

    private void drawShadow(Canvas canvas, View child) {
        if (mShadowLeft != null) {

            final Rect childRect = mTmpRect;
            child.getHitRect(childRect);

            // The shadow sits just left of the content's edge and is as wide as its intrinsic
            // width.
            mShadowLeft.setBounds(childRect.left - mShadowLeft.getIntrinsicWidth(),
                    childRect.top, childRect.left, childRect.bottom);
            mShadowLeft.setAlpha((int) (FULL_ALPHA * mMaskOpacity));
            mShadowLeft.draw(canvas);
        }
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        // The theme's window background resource id, or 0 when the theme does not set one.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decorChild = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decor = decorChild;

        // The decor's first child is moved into this layout and this layout takes its place; the
        // window background is copied to the child, which then becomes mContentView.
        decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);

        mToTranslucentTask = new Runnable() {
            @Override
            public void run() {
                toTranslucentTime = SystemClock.uptimeMillis();
                QkSwipeBackUtils.convertActivityToTranslucent(mActivity, mCallback);
                isInTranslucent = true;
            }
        };

        mToOpaqueTask = new Runnable() {
            @Override
            public void run() {
                isTranslucentComplete = false;
                QkSwipeBackUtils.convertActivityFromTranslucent(mActivity);
                isInTranslucent = false;
            }
        };
        // The window starts opaque, and both translucency flags start cleared.
        mToOpaqueTask.run();
    }

    @Override
    public void computeScroll() {

        // The mask fades as the content slides: a fraction of 0.25 gives 0.75.
        mMaskOpacity = 1 - mScrollFraction;
        // Drives the settle animation one frame at a time until the helper reports it done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int getShadowWidth() {
        // Zero when no shadow is set, so release targets are then width plus 10.
        return mShadowLeft != null ? mShadowLeft.getIntrinsicWidth() : 0;
    }
}
