/*
 * Builds a switch-style QkCompoundButton. Every constructor runs init after the superclass, which
 * installs a SwitchDrawable. setCheckedImmediately changes state with the drawable's animation
 * turned off for that call only.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrira.android.widget.drawble.SwitchDrawable;

/**
 * Same setup as QkCheckBox, with a SwitchDrawable as the button drawable.
 */
public class QkSwitch extends QkCompoundButton {

    public QkSwitch(Context context) {
        super(context);

        this.init(context);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context);
    }

    private void init(Context context) {
        // Animation is off while the drawable is installed and is enabled again afterwards.
        SwitchDrawable d = new SwitchDrawable(context);
        d.setInEditMode(this.isInEditMode());
        d.setAnimEnable(false);

        this.setButtonDrawable(d);
        d.setAnimEnable(true);
    }

    /**
     * The state change skips animation only when the drawable is a SwitchDrawable.
     */
    public void setCheckedImmediately(boolean checked) {
        // mButtonDrawable comes from QkCompoundButton. Any other drawable type is just checked,
        // without touching animation.
        if (mButtonDrawable instanceof SwitchDrawable) {
            SwitchDrawable d = (SwitchDrawable) mButtonDrawable;
            d.setAnimEnable(false);
            this.setChecked(checked);
            // Animation is turned back on right after, so later toggles animate as usual.
            d.setAnimEnable(true);
        } else {
            this.setChecked(checked);
        }
    }
}
