/*
 * A compound button whose check mark is drawn by a CheckBoxDrawable, with setters that forward
 * type and colors to that drawable. The drawable is installed during construction. If it has since
 * been replaced by something else, getCheckBoxDrawable builds and installs a new CheckBoxDrawable
 * before returning it, so the setters always reach one.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dalrira.android.widget.drawble.CheckBoxDrawable;

public class QkCheckBox extends QkCompoundButton {
    public static final int NORMAL_TYPE = 0;
    public static final int GRAY_TYPE = 1;

    public QkCheckBox(Context context) {
        super(context);

        this.init(context, null, 0, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs, 0, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, 0);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        /* apply theme */
        this.applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Animation is off while the drawable is installed and back on afterwards, the same
        // off-install-on order setCheckedImmediately uses around setChecked.
        Drawable d = new CheckBoxDrawable(context);
        ((CheckBoxDrawable) d).setInEditMode(this.isInEditMode());
        ((CheckBoxDrawable) d).setAnimEnable(false);

        // Goes through QkCompoundButton's override, which also stores d in mButtonDrawable; every
        // getter below reads that field.
        this.setButtonDrawable(d);
        ((CheckBoxDrawable) d).setAnimEnable(true);
    }

    /**
     * The new state is applied with the drawable's animation disabled for this one call. If the
     * button drawable is another type, a plain setChecked is done.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof CheckBoxDrawable) {
            CheckBoxDrawable d = (CheckBoxDrawable) mButtonDrawable;
            d.setAnimEnable(false);
            this.setChecked(checked);
            d.setAnimEnable(true);
        } else {
            this.setChecked(checked);
        }
    }

    public void setType(int flag) {
        getCheckBoxDrawable().setType(flag);
    }

    public void setCheckColor(int color) {
        getCheckBoxDrawable().checkColor(color);
    }

    public void setUnCheckColor(int color) {
        getCheckBoxDrawable().unCheckColor(color);
    }

    public void setStrokeColor(int color) {
        getCheckBoxDrawable().strokeColor(color);
    }

    public void setStrokeColor(ColorStateList color) {
        getCheckBoxDrawable().strokeColor(color);
    }

    public CheckBoxDrawable getCheckBoxDrawable() {
        if (mButtonDrawable instanceof CheckBoxDrawable) {
            return (CheckBoxDrawable) mButtonDrawable;
        } else {
            // Reached when mButtonDrawable is null or not a CheckBoxDrawable; the error log marks
            // that a new drawable is being substituted.
            Log.e("QkCheckBox", "getButtonDrawable new one!");

            /* create one */
            CheckBoxDrawable d = new CheckBoxDrawable(this.getContext());
            d.setInEditMode(this.isInEditMode());
            d.setAnimEnable(false);

            this.setButtonDrawable(d);
            d.setAnimEnable(true);

            // Reading mButtonDrawable back works because setButtonDrawable has just stored d
            // there.
            return (CheckBoxDrawable) mButtonDrawable;
        }
    }

    /**
     * Defers to QkCompoundButton, which forwards touches only while the view is enabled and
     * clickable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
