/*
 * A compound button drawn by an ExtendDrawable, installed at construction with animation briefly
 * disabled. getExtendDrawable, and through it setCheckColor, replaces a missing or foreign
 * drawable with a new ExtendDrawable. setType, by contrast, does nothing unless an ExtendDrawable
 * is already in place.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrira.android.widget.drawble.ExtendDrawable;

public class QkExtendButton extends QkCompoundButton {
    public static final int STROKE_STYLE = 0;
    public static final int FILL_STYLE   = 1;

    public QkExtendButton(Context context) {
        super(context);

        this.init(context, null, 0, 0);
    }

    public QkExtendButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs, 0, 0);
    }

    public QkExtendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, 0);
    }

    public QkExtendButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        /* apply theme */
        this.applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The same order as the other Qk buttons: turn animation off, install through
        // setButtonDrawable so mButtonDrawable is updated, then turn animation back on.
        Drawable d = new ExtendDrawable(context);
        ((ExtendDrawable) d).setInEditMode(this.isInEditMode());
        ((ExtendDrawable) d).setAnimEnable(false);

        this.setButtonDrawable(d);
        ((ExtendDrawable) d).setAnimEnable(true);
    }

    /**
     * Changes the checked state with the drawable's animation off for that one call, then turns it
     * back on; other drawable types get a plain setChecked.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof ExtendDrawable) {
            ExtendDrawable d = (ExtendDrawable) mButtonDrawable;
            d.setAnimEnable(false);
            this.setChecked(checked);
            d.setAnimEnable(true);
        } else {
            this.setChecked(checked);
        }
    }

    public void setType(int flag) {
        // Unlike setCheckColor, this ignores a drawable that is not an ExtendDrawable instead of
        // creating one.
        if (mButtonDrawable instanceof ExtendDrawable) {
            ((ExtendDrawable) mButtonDrawable).setType(flag);
        }
    }

    public void setCheckColor(int color) {
        getExtendDrawable().setCheckColor(color);
    }

    public ExtendDrawable getExtendDrawable() {
        if (mButtonDrawable instanceof ExtendDrawable) {
            return (ExtendDrawable) mButtonDrawable;
        } else {
            // A new ExtendDrawable replaces whatever mButtonDrawable held, including null, using
            // the same off-install-on order as construction.
            Log.e("QkExtendButton", "getButtonDrawable new one!");

            /* create one */
            ExtendDrawable d = new ExtendDrawable(this.getContext());
            d.setInEditMode(this.isInEditMode());
            d.setAnimEnable(false);

            this.setButtonDrawable(d);
            d.setAnimEnable(true);

            return (ExtendDrawable) mButtonDrawable;
        }
    }
}
