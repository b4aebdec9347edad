/*
 * Computes the point at a given fraction along a line segment and returns it as a new QkPoint.
 */
package com.dalrira.android.widget.drawble;

/**
 * Geometry for the slider thumb's tail.
 */
public class QkMath {

    private QkMath() {
    }

    /**
     * The point at ratio along the segment from (x1, y1) to (x2, y2): 0 gives the start, 1 the end.
     * The segments start at the tail's tip on either side (left true for the left tail), and the
     * ratio always runs from that tip, so the side does not change the result.
     */
    public static QkPoint getLinePoint(float x1, float y1, float x2, float y2, float ratio, boolean left) {
        QkPoint p = new QkPoint();
        // The ratio is not clamped: (0,0) to (10,20) at 0.25 gives (2.5, 5), and 1.5 lands beyond
        // the end.
        p.x = x1 + (x2 - x1) * ratio;
        p.y = y1 + (y2 - y1) * ratio;
        return p;
    }
}
