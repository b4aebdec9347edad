/*
 * Adds the swipe-to-close gesture to any FragmentActivity subclass by wrapping its content once,
 * in onPostCreate, when the flag allows it.
 */
package com.dalrira.android.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Screen that closes when its content is swiped right from the left edge. The content is moved
 * into a QkSwipeBackLayout after onCreate, so a subclass can still turn the gesture off there with
 * setSwipeBackEnableOnCreate(false).
 */
public class QkSwipeBackBaseFragmentActivity extends FragmentActivity {
    /**
     * Defaults to true, so every subclass gets the gesture unless it opts out.
     */
    private boolean mSwipeBackEnable = true;
    /**
     * Stays null while the gesture is off.
     */
    private QkSwipeBackLayout mSwipeBackLayout;

    /**
     * Takes effect only when called from onCreate.
     */
    public void setSwipeBackEnableOnCreate(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The null check keeps a repeated onPostCreate from wrapping the content a second time.
        if (mSwipeBackEnable && mSwipeBackLayout == null) {
            mSwipeBackLayout = new QkSwipeBackLayout(this);
            mSwipeBackLayout.attachToActivity(this);
            // The content now carries the window background; a clear window lets the screen
            // below show beside the content while it is dragged.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
