/*
 * A compound button drawn by a RadioButtonDrawable installed during construction; a click can turn
 * it on but never off, because toggle() acts only while unchecked. setSelectedDrawable passes the
 * selected image to the drawable through getRadioButtonDrawable. That getter installs a new
 * RadioButtonDrawable if none is present, so the image always lands on one.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrira.android.widget.drawble.RadioButtonDrawable;

public class QkRadioButton extends QkCompoundButton {
    public QkRadioButton(Context context) {
        super(context);

        this.init(context, null, 0, 0);
    }

    public QkRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs, 0, 0);
    }

    public QkRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, 0);
    }

    public QkRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        /* apply theme */
        this.applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Animation is off while the drawable is installed through setButtonDrawable, which
        // updates mButtonDrawable, and back on afterwards.
        Drawable d = new RadioButtonDrawable(context);
        ((RadioButtonDrawable) d).setInEditMode(this.isInEditMode());
        ((RadioButtonDrawable) d).setAnimEnable(false);

        this.setButtonDrawable(d);
        ((RadioButtonDrawable) d).setAnimEnable(true);
    }

    @Override
    public void toggle() {
        // Once checked, a click leaves it checked; only setChecked or setCheckedImmediately can
        // clear it.
        if (!this.isChecked()) {
            super.toggle();
        }
    }

    /**
     * Applies the state with the drawable's animation off for this one call; any other drawable
     * type gets a plain setChecked.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof RadioButtonDrawable) {
            RadioButtonDrawable d = (RadioButtonDrawable) mButtonDrawable;
            d.setAnimEnable(false);
            this.setChecked(checked);
            d.setAnimEnable(true);
        } else {
            this.setChecked(checked);
        }
    }

    /**
     * Both overloads pass the image, as a resource id or a Bitmap, to the drawable's
     * setDrawableBitmap.
     */
    public void setSelectedDrawable(int resid) {
        getRadioButtonDrawable().setDrawableBitmap(resid);
    }

    public void setSelectedDrawable(Bitmap bitmap) {
        getRadioButtonDrawable().setDrawableBitmap(bitmap);
    }

    public RadioButtonDrawable getRadioButtonDrawable() {
        if (mButtonDrawable instanceof RadioButtonDrawable) {
            return (RadioButtonDrawable) mButtonDrawable;
        } else {
            // Reached when mButtonDrawable is null or another type; a new RadioButtonDrawable is
            // installed with the same off-install-on order as construction.
            Log.e("QkRadioButton", "getButtonDrawable new one!");

            /* create one */
            RadioButtonDrawable d = new RadioButtonDrawable(this.getContext());
            d.setInEditMode(this.isInEditMode());
            d.setAnimEnable(false);

            this.setButtonDrawable(d);
            d.setAnimEnable(true);

            return (RadioButtonDrawable) mButtonDrawable;
        }
    }
}
