/*
 * Gesture callbacks for QkSlider that mark scrolls as handled and decline flings. The slider
 * ignores the detector's return value and does its dragging in its own onTouchEvent.
 */
package com.dalrira.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class QkSliderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final QkSlider slider;

    QkSliderGestureListener(QkSlider qkSlider) {
        super();
        this.slider = qkSlider;
    }

    @Override
    public boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onFling(
            MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
