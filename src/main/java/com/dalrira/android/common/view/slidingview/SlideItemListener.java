/*
 * SlideView calls one of these when a drag ends, depending on its outcome.
 */
package com.dalrira.android.common.view.slidingview;

/**
 * Told when the slider of a SlideView has been slid open, or has gone back closed.
 */
public interface SlideItemListener {
    void onSlideOpen();

    void onSlideClose();
}
