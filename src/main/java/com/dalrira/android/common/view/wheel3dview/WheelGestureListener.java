/*
 * Turns touch gestures into wheel movement: drags shift the wheel directly, while fast flings on a
 * cyclic wheel start a scroller run that ends in a snap via message 0.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Wheel3DView wheelView;

    WheelGestureListener(Wheel3DView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (wheelView.dragging) {
            wheelView.scroller.forceFinished(true);
            wheelView.cancelScheduledMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheelView.fastScroll = false;
        wheelView.startDragging();
        // Negated because GestureDetector reports the previous position minus the current one.
        wheelView.applyScrollDelta((int) -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!wheelView.cyclic || Math.abs(velocityY) < 450) {
            return false;
        }

        wheelView.flingOffset = 0;
        velocityY = velocityY / wheelView.itemDensity;
        int duration = 3000 / wheelView.itemDensity;

        if (wheelView.cyclic) {
            // Truncating to whole items keeps the fling landing on an item boundary. Example:
            // velocity 2000 with itemDensity 2 gives 1000; with arcPerItem 36, 1000 / 36 cuts to
            // 27, so delta is 972 over 1500 ms.
            float velocityIntel = (int) (velocityY / wheelView.arcPerItem);

            float delta = wheelView.arcPerItem * velocityIntel;

            wheelView.scroller.startScroll(0, 0, 0, (int) delta, duration);

        }

        wheelView.fastScroll = true;
        wheelView.scheduleMessage(0);

        return true;
    }
}
