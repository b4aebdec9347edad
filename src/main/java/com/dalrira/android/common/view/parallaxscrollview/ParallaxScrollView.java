/*
 * Holds two independent listener slots, one per interface. Both setters are named
 * setOnScrollListener, so the argument's type picks the slot, and setting one never clears the
 * other. After ScrollView has handled the change, onScrollChanged calls the plain listener first
 * and then the parallax one, each with the new top offset t.
 */
package com.dalrira.android.common.view.parallaxscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset (px) on every scroll, so the host can pin
 * and fade a header over the content.
 */
public class ParallaxScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnParallaxScrollListener {
        void onParallaxScroll(int dealtY);
    }

    private OnScrollListener scrollListener;
    private OnParallaxScrollListener parallaxListener;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Because the two setters overload on the parameter type, a bare null argument does not
     * compile without a cast.
     */
    public void setOnScrollListener(OnParallaxScrollListener listener) {
        parallaxListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
        if (parallaxListener != null) {
            // Receives the absolute offset t, the same value onScroll gets, not the change t -
            // oldt.
            parallaxListener.onParallaxScroll(t);
        }
    }
}
