/*
 * A mutable pair of float coordinates held in public fields.
 */
package com.dalrira.android.widget.drawble;

/**
 * A point in view pixels.
 */
public class QkPoint {
    public float x;
    public float y;
}
