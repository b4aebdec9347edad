/*
 * Turns a Bézier curve running from (0,0) to (1,1) into an Interpolator by sampling it once and
 * looking values up afterwards. setCurve builds the Path, reads points along it with PathMeasure
 * and splits them into parallel xValues and yValues arrays. getInterpolation binary-searches
 * xValues and linearly blends the neighbouring y values. getInterpolation needs a successful
 * setCurve first, because the arrays stay null until then.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    /**
     * Sample spacing used to size the arrays: the truncated path length divided by this gives the
     * sample count.
     */
    private static final float PRECISION = 0.0001f;

    private float[] points;
    private float[] xValues;
    private float[] yValues;

    private PathMeasure pathMeasure;
    private Path path;

    public CubicBezierInterpolator() {
        path = new Path();
        pathMeasure = new PathMeasure();
    }

    /**
     * Two cubic segments joined at (x3, y3). A false return means a position could not be read,
     * and the previous lookup arrays are kept.
     */
    public boolean setCurve(float x1, float y1, float x2, float y2, float x3, float y3,
                            float x4, float y4, float x5, float y5) {
        path.reset();
        path.moveTo(0f, 0f);
        path.cubicTo(x1, y1, x2, y2, x3, y3);
        path.cubicTo(x4, y4, x5, y5, 1f, 1f);
        pathMeasure.setPath(path, false);

        // Example: a path length of 1.4 is cut to 1, then 1 / 0.0001 + 0.5 = 10000.5 casts to
        // 10000, and adding one gives 10001 samples.
        int count = (int) ((int) pathMeasure.getLength() / PRECISION + 0.5f) + 1;
        points = new float[count * 2];
        float[] tmp = new float[2];

        // Sample the path at fixed distance steps
        float pathDistance = 0;
        for (int i = 0; i < count; i++) {
            if (pathMeasure.getPosTan(pathDistance, tmp, null)) {
                points[i * 2] = tmp[0];
                points[i * 2 + 1] = tmp[1];
                pathDistance += 0.0002f;
            } else {
                return false;
            }
        }

        xValues = new float[count];
        yValues = new float[count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            float x = points[pos++];
            float y = points[pos++];

            xValues[i] = x;
            yValues[i] = y;
        }

        return true;
    }

    /**
     * Single-segment form with control points (x1, y1) and (x2, y2), sampled the same way.
     */
    public boolean setCurve(float x1, float y1, float x2, float y2) {
        path.reset();
        path.moveTo(0f, 0f);
        path.cubicTo(x1, y1, x2, y2, 1f, 1f);
        pathMeasure.setPath(path, false);

        int count = (int) ((int) pathMeasure.getLength() / PRECISION + 0.5f) + 1;
        points = new float[count * 2];
        float[] tmp = new float[2];

        // Sample the path at fixed distance steps
        float pathDistance = 0;
        for (int i = 0; i < count; i++) {
            if (pathMeasure.getPosTan(pathDistance, tmp, null)) {
                points[i * 2] = tmp[0];
                points[i * 2 + 1] = tmp[1];
                pathDistance += 0.0002f;
            } else {
                return false;
            }
        }

        xValues = new float[count];
        yValues = new float[count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            float x = points[pos++];
            float y = points[pos++];

            xValues[i] = x;
            yValues[i] = y;
        }

        return true;
    }

    @Override
    public float getInterpolation(float input) {
        int startIndex = 0;
        int endIndex = xValues.length - 1;
        int middleIndex;
        float result;

        // The binary search relies on xValues being nondecreasing, so the curve must not turn back
        // along x. Example: with xValues {0, 0.5, 1}, yValues {0, 0.8, 1} and input 0.25, the
        // search narrows to indices 0 and 1, the fraction is 0.5 and the result is 0.4.
        while (endIndex - startIndex > 1) {
            middleIndex = (startIndex + endIndex) / 2;

            if (input < xValues[middleIndex]) {
                endIndex = middleIndex;
            } else {
                startIndex = middleIndex;
            }
        }

        float totalWidth = xValues[endIndex] - xValues[startIndex];
        // Equal neighbouring x values would divide by zero, so the left y is returned.
        if (totalWidth == 0) {
            result = yValues[startIndex];
        } else {
            float elapsed = (input - xValues[startIndex]);
            float fraction = elapsed / (totalWidth);
            result = yValues[startIndex] + fraction * (yValues[endIndex] - yValues[startIndex]);
        }

        return result;
    }
}
