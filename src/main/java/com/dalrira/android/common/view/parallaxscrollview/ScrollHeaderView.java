/*
 * Adds no behaviour to RelativeLayout. Only the two-argument constructor exists, so it is built by
 * inflation rather than from a Context alone.
 */
package com.dalrira.android.common.view.parallaxscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Header block placed inside a ParallaxScrollView; subclasses bind their children from the
 * layout in onFinishInflate.
 */
public class ScrollHeaderView extends RelativeLayout {

    public ScrollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
