/*
 * Maps animation progress through a cubic Bezier curve that runs from 0 to 1 with the two control
 * points' y values between, using the input fraction directly as the curve parameter t.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    private static final int SAMPLE_COUNT = 4096;
    private final PointF control1 = new PointF();
    private final PointF control2 = new PointF();
    private int sampleIndex = 0;

    public BezierInterpolator(float cx1, float cy1, float cx2, float cy2) {
        control1.x = cx1;
        control1.y = cy1;
        control2.x = cx2;
        control2.y = cy2;
    }

    // Cubic Bezier value at t for the points p0..p3.
    public static double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double u = 1.0 - t;
        double tt = t * t;
        double uu = u * u;
        // Worked example: t = 0.5 with points 0, 0, 1, 1 gives 0.125·0 + 0.375·0 + 0.375·1 +
        // 0.125·1 = 0.5.
        return u * 3.0 * tt * p2 + (uu * 3.0 * t * p1 + uu * u * p0) + tt * t * p3;
    }

    @Override
    public float getInterpolation(float curt) {
    	return (float) cubicBezier(curt, 0.0, control1.y, control2.y, 1.0);
    }
}
