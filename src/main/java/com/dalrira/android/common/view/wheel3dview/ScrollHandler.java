/*
 * Drives the wheel's scroll animation one message at a time. Each message advances the scroller,
 * feeds the pixel change since the last frame to the wheel, and re-posts itself until the scroller
 * finishes. It then snaps (what 0) or ends dragging (any other what).
 */
package com.dalrira.android.common.view.wheel3dview;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final Wheel3DView wheelView;

    ScrollHandler(Wheel3DView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void handleMessage(Message msg) {
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        int delta = currY - wheelView.flingOffset;

        int distance = wheelView.scroller.getFinalY() - currY;
        wheelView.flingOffset = currY;

        // Scroll value falls to zero, finish scrolling
        if (Math.abs(distance) < 1) {
            wheelView.scroller.forceFinished(true);
        }

        if (delta != 0) {
            // The whole per-frame step is applied, including any full items it spans.
            wheelView.applyScrollDelta(delta);
        }

        if (!wheelView.scroller.isFinished()) {
            wheelView.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheelView.snapToItem();
        } else {
            wheelView.stopDragging();
        }
    }
}
