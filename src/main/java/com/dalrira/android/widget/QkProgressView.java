/*
 * A View that draws progress through a ProgressDrawable set as its background, either linear or
 * circular depending on mCircular. The progress, max, stroke and speed setters forward straight to
 * the current drawable. With autostart on, the circular drawable is started and stopped from
 * setVisibility and from window attach and detach, while the linear one reacts in
 * onVisibilityChanged. applyStyle and setType install a new drawable, and nothing set on the
 * previous one is copied over.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.android.widget.drawble.LinearProgressDrawable;
import com.dalrira.android.widget.drawble.ProgressDrawable;

/**
 * QK-ProgressView
 * progress view backed by a linear or circular progress drawable
 */
@SuppressWarnings("unused")
public class QkProgressView extends View {
    public static final int STOKE_SIZE_BIG          = 69888;
    public static final int STOKE_SIZE_NORMAL       = 69632;
    public static final int STOKE_SIZE_SMALL        = 65536;
    public static final int STOKE_SIZE_XBIG         = 69904;
    public static final int TRAVEL_SLOW             = 1;
    public static final int TRAVEL_NORMAL           = 2;
    public static final int TRAVEL_FALST            = 3;
    public static final int LINEAR                  = 0;
    public static final int CIRCULAR                = 1;
    public static final int MODE_BUFFER             = 2;
    public static final int MODE_QUERY              = 3;
    /**
     * Assigned in applyStyle during construction and by setType; the forwarding setters call it
     * without a null check.
     */
    private ProgressDrawable mProgressDrawable;
    /**
     * False by default, so construction builds a linear drawable; only setType changes it.
     */
    private boolean          mCircular;
    /**
     * Reset to false in applyStyle, so setAutoStart must be called after any applyStyle call for
     * automatic start and stop to happen.
     */
    private boolean          mAutostart;

    public QkProgressView(Context context) {
        this(context, null, 0, 0);
    }

    public QkProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public QkProgressView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public QkProgressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);

        this.init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        this.applyStyle(context, attrs, defStyle, defStyleRes);
    }

    public void applyStyle(int resid) {
        this.applyStyle(this.getContext(), null, 0, resid);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Runs from init and from applyStyle(int), so it also replaces an existing drawable and
        // loses its progress.
        mAutostart = false;
        if (mCircular) {
            mProgressDrawable = new CircularProgressDrawable(context);
        } else {
            mProgressDrawable = new LinearProgressDrawable(context);
        }
        // setBackground needs API 16 (JELLY_BEAN); older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(mProgressDrawable);
        } else {
            this.setBackgroundDrawable(mProgressDrawable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // old is true when the visibility is unchanged, so repeating the same value skips both
        // super and the start/stop logic.
        boolean old = (this.getVisibility() == visibility);
        if (!old) {
            super.setVisibility(visibility);

            if (this.getProgressMode() == CIRCULAR && mAutostart) {
                // Example: with autostart on and a circular drawable, going GONE or INVISIBLE
                // stops it and going VISIBLE starts it.
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    this.stop();
                } else {
                    this.start();
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Also called when an ancestor's visibility changes. The check compares the linear
        // drawable's own reported mode with LINEAR, so a drawable reporting any other mode is not
        // started or stopped here.
        if (this.getProgressMode() == LINEAR && mAutostart) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                this.stop();
            } else {
                this.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getProgressMode() == CIRCULAR && mAutostart) {
            this.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super.onDetachedFromWindow runs, while the view is still attached.
        if (this.getProgressMode() == CIRCULAR && mAutostart) {
            this.stop();
        }
        super.onDetachedFromWindow();
    }

    public int getProgressMode() {
        // Returns -1 with no drawable, CIRCULAR when circular, and otherwise the linear drawable's
        // own mode. The cast holds because applyStyle and setType both pair mCircular false with a
        // LinearProgressDrawable.
        return (mProgressDrawable != null) ? (mCircular ? CIRCULAR : ((LinearProgressDrawable) mProgressDrawable).getProgressMode()) : -1;
    }

    public float getProgress() {
        return mProgressDrawable.getProgress();
    }

    public float getSecondaryProgress() {
        return mProgressDrawable.getSecondaryProgress();
    }

    public void setProgress(float progress) {
        mProgressDrawable.setProgress(progress);
    }

    public void setSecondaryProgress(float progress) {
        mProgressDrawable.setSecondaryProgress(progress);
    }

    public void setStrokeSize(int strokesize) {
        mProgressDrawable.strokeSize(strokesize);
    }

    /* support multi colors-scheme */
    public void setStrokeColors(int... colors) {
        mProgressDrawable.strokeColors(colors);
    }

    /* support multi travel-speed */
    public void setTravelSpeed(int speed) {
        mProgressDrawable.travelSpeed(speed);
    }

    public void setAutoStart(boolean start) {
        mAutostart = start;
    }

    /**
     * Guards against a null drawable, which the setters above do not.
     */
    public void start() {
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        }
    }

    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        }
    }

    /* progress-drawable */
    public ProgressDrawable getProgressDrawable() {
        return mProgressDrawable;
    }

    public void setType(int type) {
        boolean circular = (type == CIRCULAR);
        // Any type other than CIRCULAR means linear, and nothing is rebuilt when the kind is
        // unchanged. Example: setType(CIRCULAR) on a linear view builds a
        // CircularProgressDrawable, while setType(5) on a linear view changes nothing.
        if (circular != mCircular) {
            mCircular = circular;

            if (mCircular) {
                mProgressDrawable = new CircularProgressDrawable(this.getContext());
            } else {
                mProgressDrawable = new LinearProgressDrawable(this.getContext());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setBackground(mProgressDrawable);
            } else {
                this.setBackgroundDrawable(mProgressDrawable);
            }
        }
    }

    public void setMax(float max) {
        mProgressDrawable.setMax(max);
    }

    public float getMax() {
        return mProgressDrawable.getMax();
    }

    public void setHasAnimation(boolean animation) {
        mProgressDrawable.setHasAnimation(animation);
    }
}
