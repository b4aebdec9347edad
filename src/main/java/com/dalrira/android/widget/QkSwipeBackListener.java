package com.dalrira.android.widget;

/**
 * Percent is the dragged fraction of the width; it can exceed 1 while sliding out.
 */
public interface QkSwipeBackListener {
    /**
     * Invoke when edge touched
     */
    void onEdgeTouch();

    /**
     * Invoke when the content scrolls
     *
     * @param percent scroll percent of this view
     * @param edgeFlag left offset of the content view
     */
    void onScroll(float percent, int edgeFlag);

    /**
     * Invoke when scroll to finish activity
     */
    void onScrollToClose();
}
