/*
 * Base compound button for the Qk widgets. It keeps its own reference to the button drawable so
 * subclasses can reach it, and it makes itself clickable. Below API 17 it zeroes the default left
 * padding and adds the drawable width in getCompoundPaddingLeft, so the text clears the button.
 * Subclasses install their drawable through setButtonDrawable after this constructor's init has
 * run.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

public class QkCompoundButton extends CompoundButton {
    /**
     * Set only through setButtonDrawable, and null until a drawable is installed.
     */
    protected Drawable  mButtonDrawable;

    public QkCompoundButton(Context context) {
        super(context);

        this.init(context, null, 0, 0);
    }

    public QkCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs, 0, 0);
    }

    public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, 0);
    }

    public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(17)
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (Build.VERSION.SDK_INT < 17) {
            /* below API 17, remove the default left padding unless a padding was set */
            final int[] ATTRS_PADDING                       = new int[] {android.R.attr.padding, android.R.attr.paddingLeft};

            TypedArray ap = context.obtainStyledAttributes(attrs, ATTRS_PADDING, defStyleAttr, defStyleRes);
            // Indexes 0 and 1 follow ATTRS_PADDING's order, padding then paddingLeft; top, right
            // and bottom padding are kept unchanged.
            if (!ap.hasValue(0) && !ap.hasValue(1)) {
                this.setPadding(0, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            }
            // The TypedArray has to be recycled once it has been read.
            ap.recycle();
        }
        // Set explicitly because onTouchEvent drops every touch while isClickable() is false.
        this.setClickable(true);

        /* apply theme */
        this.applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    public void applyStyle(int resid) {
        this.applyStyle(this.getContext(), null, 0, resid);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        // A disabled or non-clickable button returns false, so the touch is not consumed and no
        // click or toggle follows.
        if (this.isEnabled() && this.isClickable()) {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // Keeping a copy lets subclasses and getCompoundPaddingLeft read the drawable.
        mButtonDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        // Example: below API 17, with a super value of 10 and a drawable 32px wide, the result is
        // 42. This pairs with the left padding zeroed in init.
        if (Build.VERSION.SDK_INT < 17 && mButtonDrawable != null) {
            padding += mButtonDrawable.getIntrinsicWidth();
        }
        return padding;
    }
}
