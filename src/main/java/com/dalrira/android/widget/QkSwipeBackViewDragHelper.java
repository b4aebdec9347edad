/*
 * Drives a one-finger horizontal drag of one child of the parent. The intercept path and the touch
 * path both feed handleTouch, which tracks one active pointer per gesture. The state goes from
 * IDLE to DRAGGING once a rightward move passes the slop and tryCaptureView accepts. On release,
 * onViewReleased may call settleCapturedViewAt to enter SETTLING; the parent's computeScroll must
 * then keep calling continueSettling until it returns false. The captured view is dropped whenever
 * the state returns to IDLE.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal drag helper for QkSwipeBackLayout. A drag starts from the tracked edge once the
 * pointer has moved past the touch slop to the right, and never from inside a react view (a view
 * that handles horizontal drags itself). On release the callback decides where the view settles;
 * settling runs through continueSettling from the parent's computeScroll.
 */
public class QkSwipeBackViewDragHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public static final int EDGE_LEFT = 1;

    private static final int INVALID_POINTER = -1;
    /**
     * Settle durations are in milliseconds: the base grows with distance and is capped by the
     * maximum.
     */
    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * Holds the hooks called during a gesture. Only tryCaptureView must be written, and with the
     * defaults below a child never moves.
     */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        /**
         * @return true when the release closed the screen
         */
        public boolean onViewReleased(View releasedChild, float xvel, float yvel) {
            return false;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        /**
         * The default 0 means a child is never captured, since capture needs a positive range.
         */
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        /**
         * The default pins the left edge at 0, so dragTo moves nothing unless this is overridden.
         */
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        /** Called once a drag is about to be captured. */
        public void prepareToDrag() {
        }

        /** Called when the window has become translucent. */
        public void onTranslucentComplete() {
        }
    }

    /**
     * Computes (t-1)^5 + 1, which starts fast and eases out: 0 maps to 0, 0.5 to 0.96875 and 1 to
     * 1.
     */
    private static final Interpolator QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final ViewGroup mParent;
    private final Callback mCallback;
    private final OverScroller mScroller;
    /**
     * Views whose on-screen area stops a drag from starting, kept without duplicates until removed
     * or cleared.
     */
    private final List<View> mReactViews = new ArrayList<View>();
    private final Rect mTmpRect = new Rect();

    private int mTouchSlop;
    /**
     * Releases slower than this are reported with zero x velocity.
     */
    private float mMinVelocity;
    private float mMaxVelocity;
    /**
     * Caps the velocity tracker. It is fixed at the system maximum and is not changed by
     * setMaxVelocity, whose value is only stored for getMaxVelocity.
     */
    private final float mFlingLimit;
    private int mEdgeSize;
    /**
     * Zero until setEdgeTrackingEnabled. While it is zero no gesture counts as an edge touch, so
     * prepareToDrag is never called; capture is still up to tryCaptureView.
     */
    private int mTrackingEdges;

    private int mDragState = STATE_IDLE;
    private View mCapturedView;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private int mEdgesTouched;
    /**
     * Set at down and kept for the whole gesture, so a gesture that begins on a react view is
     * never captured.
     */
    private boolean mInReactView;
    /**
     * True only while onViewReleased runs, which is the only time settleCapturedViewAt is allowed.
     */
    private boolean mReleaseInProgress;
    private VelocityTracker mVelocityTracker;

    /**
     * Posted by continueSettling when callbacks are deferred. setDragState removes it on every
     * call, so a late post can't undo a newer state.
     */
    private final Runnable mSetIdleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    private QkSwipeBackViewDragHelper(ViewGroup parent, Callback callback) {
        mParent = parent;
        mCallback = callback;
        Context context = parent.getContext();
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mFlingLimit = vc.getScaledMaximumFlingVelocity();
        // Rounds 20dp to pixels: at density 3, 20 * 3 + 0.5 = 60.5 gives 60.
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        mScroller = new OverScroller(context, QUINTIC);
    }

    public static QkSwipeBackViewDragHelper create(ViewGroup parent, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback may not be null");
        }
        return new QkSwipeBackViewDragHelper(parent, callback);
    }

    /** Larger sensitivity means a smaller touch slop. */
    public void setSensitivity(Context context, float sensitivity) {
        // Clamps the value to 0..1.5 and divides the system slop by it. With a slop of 8, a value
        // of 1 keeps 8, 0.5 gives 16 and 1.5 gives 5. A value of 0 divides to infinity, which the
        // int cast turns into Integer.MAX_VALUE, so no drag ever starts.
        float s = Math.max(0f, Math.min(1.5f, sensitivity));
        mTouchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * (1f / s));
    }

    public void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
    }

    /** A release faster than this (in px/s) counts as a fling. */
    public void setMaxVelocity(float maxVel) {
        mMaxVelocity = maxVel;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    public int getViewDragState() {
        return mDragState;
    }

    public View getCapturedView() {
        return mCapturedView;
    }

    public void addReactView(View view) {
        if (view != null && !mReactViews.contains(view)) {
            mReactViews.add(view);
        }
    }

    public void removeReactView(View view) {
        mReactViews.remove(view);
    }

    public void clearReactView() {
        mReactViews.clear();
    }

    /** Whether the current gesture began on the given edges. */
    public boolean isEdgeTouched(int edges, int pointerId) {
        // False once the active pointer is cleared by an up, a cancel or the lifting of the
        // tracking finger.
        return pointerId == mActivePointerId && (mEdgesTouched & edges) != 0;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // True once the state is DRAGGING, including at a down that catches a settling view, so
        // the parent takes the rest of the gesture.
        return mDragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        handleTouch(ev);
    }

    private void handleTouch(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The same down may come twice (intercept, then this layout's own touch handling).
            clearMotion();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mInitialX = mLastX = ev.getX();
                mInitialY = ev.getY();
                // With mEdgeSize 60 and a parent left of 0, a down at x 40 marks EDGE_LEFT and a
                // down at x 80 marks nothing.
                mEdgesTouched = (mTrackingEdges & EDGE_LEFT) != 0 && mInitialX < mParent.getLeft() + mEdgeSize
                        ? EDGE_LEFT : 0;
                // Uses raw screen coordinates because the react views' areas come from
                // getGlobalVisibleRect.
                mInReactView = isInReactView(ev.getRawX(), ev.getRawY());
                // A finger landing on the view while it settles stops the animation, and the drag
                // goes on from where the view is.
                if (mDragState == STATE_SETTLING) {
                    View child = findChildUnder((int) mInitialX, (int) mInitialY);
                    if (child != null && child == mCapturedView) {
                        mScroller.abortAnimation();
                        setDragState(STATE_DRAGGING);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                // After the active finger lifts, the pointer id is invalid and every move is
                // ignored until the next down.
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                if (mDragState == STATE_DRAGGING) {
                    // The step is cut to whole pixels and mLastX moves by the same amount, so
                    // fractions carry over. From 100, x 103.7 applies 3, and x 104.2 then applies
                    // 1.
                    int dx = (int) (x - mLastX);
                    if (dx != 0) {
                        dragTo(mCapturedView.getLeft() + dx, mCapturedView.getTop(), dx, 0);
                        mLastX += dx;
                    }
                } else if (mDragState == STATE_IDLE && !mInReactView) {
                    float dx = x - mInitialX;
                    float dy = ev.getY(index) - mInitialY;
                    View child = findChildUnder((int) mInitialX, (int) mInitialY);
                    // With a slop of 8, dx 10 and dy 4 can capture. dx 10 and dy 12 can't yet; the
                    // state stays IDLE, so the test runs again on the next move. A leftward dx
                    // never captures.
                    if (child != null && dx > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mCallback.getViewHorizontalDragRange(child) > 0) {
                        if (mEdgesTouched != 0) {
                            mCallback.prepareToDrag();
                        }
                        if (mCallback.tryCaptureView(child, mActivePointerId)) {
                            mCapturedView = child;
                            // Starting from the capture point keeps the view from jumping by the
                            // slop distance.
                            mLastX = x;
                            setDragState(STATE_DRAGGING);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (ev.getPointerId(ev.getActionIndex()) == mActivePointerId) {
                    releaseView();
                    mActivePointerId = INVALID_POINTER;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                releaseView();
                clearMotion();
                break;
            // A cancel releases with zero velocity, so onViewReleased sees no fling.
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) {
                    dispatchRelease(0, 0);
                }
                clearMotion();
                break;
            default:
                break;
        }
    }

    private boolean isInReactView(float rawX, float rawY) {
        for (View v : mReactViews) {
            if (v.isShown() && v.getGlobalVisibleRect(mTmpRect) && mTmpRect.contains((int) rawX, (int) rawY)) {
                return true;
            }
        }
        return false;
    }

    private View findChildUnder(int x, int y) {
        // Scans from the last child, the one drawn on top, against layout bounds.
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            View child = mParent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void releaseView() {
        if (mDragState != STATE_DRAGGING) {
            return;
        }
        // Velocity is in pixels per second (1000 ms units), capped at mFlingLimit.
        mVelocityTracker.computeCurrentVelocity(1000, mFlingLimit);
        dispatchRelease(mVelocityTracker.getXVelocity(mActivePointerId), mVelocityTracker.getYVelocity(mActivePointerId));
    }

    private void dispatchRelease(float xvel, float yvel) {
        // Only x is filtered: with mMinVelocity 50, an xvel of 30 becomes 0, while yvel passes
        // unchanged.
        if (Math.abs(xvel) < mMinVelocity) {
            xvel = 0;
        }
        mReleaseInProgress = true;
        boolean closed = mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        // A release that closed the screen leaves nothing to settle.
        if (closed) {
            mScroller.abortAnimation();
        }
        // If onViewReleased started a settle, the state is SETTLING and is kept. A release that
        // neither closed nor settled drops back to IDLE.
        if (closed || mDragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    /**
     * Leaves mDragState and mCapturedView alone, so a settle started on release keeps running
     * after the gesture ends.
     */
    private void clearMotion() {
        mActivePointerId = INVALID_POINTER;
        mEdgesTouched = 0;
        mInReactView = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Moves the captured view to left (clamped by the callback) and reports the change. */
    public void dragTo(int left, int top, int dx, int dy) {
        View child = mCapturedView;
        if (child == null) {
            return;
        }
        int oldLeft = child.getLeft();
        int clampedX = mCallback.clampViewPositionHorizontal(child, left, dx);
        // Only horizontal moves are applied, and onViewPositionChanged gets the delta actually
        // applied after clamping.
        if (clampedX != oldLeft) {
            child.offsetLeftAndRight(clampedX - oldLeft);
            mCallback.onViewPositionChanged(child, clampedX, child.getTop(), clampedX - oldLeft, 0);
        }
    }

    /** Settles the view just released; only valid inside onViewReleased. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of onViewReleased");
        }
        return startSettle(finalLeft, finalTop);
    }

    /**
     * Captures the child without a gesture. Clearing the pointer makes isEdgeTouched false for it.
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        mCapturedView = child;
        mActivePointerId = INVALID_POINTER;
        return startSettle(finalLeft, finalTop);
    }

    private boolean startSettle(int finalLeft, int finalTop) {
        View child = mCapturedView;
        if (child == null) {
            return false;
        }
        int dx = finalLeft - child.getLeft();
        int dy = finalTop - child.getTop();
        // Zero distance ends at once, with no animation and a return to IDLE, so the caller gets
        // false.
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // The floor of 1 avoids dividing by zero before layout. With a width of 1080, dx 540 gives
        // 256 * 1.5 = 384 ms and dx 1080 gives 512. dx 2160 would give 768, which is capped at
        // 600. dy has no effect.
        int width = Math.max(1, mParent.getWidth());
        int duration = Math.min(MAX_SETTLE_DURATION,
                (int) (BASE_SETTLE_DURATION * (1f + Math.abs((float) dx) / width)));
        mScroller.startScroll(child.getLeft(), child.getTop(), dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Advances settling; call from computeScroll.
     *
     * @return true while settling goes on
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (mDragState != STATE_SETTLING) {
            return false;
        }
        View child = mCapturedView;
        boolean more = mScroller.computeScrollOffset();
        if (child != null) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            int dx = x - child.getLeft();
            int dy = y - child.getTop();
            if (dx != 0) {
                child.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                child.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                mCallback.onViewPositionChanged(child, x, y, dx, dy);
            }
            // Stops as soon as the final position is reached, even if the scroller's time hasn't
            // run out.
            if (more && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                more = false;
            }
        } else {
            more = false;
        }
        if (!more) {
            // Deferring posts the switch to IDLE, and with it the clearing of the captured view,
            // to run after the current computeScroll.
            if (deferCallbacks) {
                mParent.post(mSetIdleRunnable);
            } else {
                setDragState(STATE_IDLE);
            }
        }
        return more;
    }

    private void setDragState(int state) {
        mParent.removeCallbacks(mSetIdleRunnable);
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) {
                // From here on, dragTo does nothing until a new view is captured.
                mCapturedView = null;
            }
        }
    }
}
