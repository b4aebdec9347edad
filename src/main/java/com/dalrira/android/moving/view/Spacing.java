/*
 * Holds four padding values. The shorter create overloads fill the sides they don't take with 0
 * and pass down to the four-argument form.
 */
package com.dalrira.android.moving.view;

public class Spacing {
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public static Spacing create(int left) {
        return create(left, 0);
    }

    public static Spacing create(int left, int top) {
        return create(left, top, 0);
    }

    public static Spacing create(int left, int top, int right) {
        return create(left, top, right, 0);
    }

    /**
     * Only positive values are stored. A zero or negative value leaves that field at its default
     * of 0, so create(-5, 8) gives left 0, top 8, right 0 and bottom 0.
     */
    public static Spacing create(int left, int top, int right, int bottom) {
        Spacing spacing = new Spacing();
        if (left > 0) {
            spacing.setPaddingLeft(left);
        }
        if (top > 0) {
            spacing.setPaddingTop(top);
        }
        if (right > 0) {
            spacing.setPaddingRight(right);
        }
        if (bottom > 0) {
            spacing.setPaddingBottom(bottom);
        }
        return spacing;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * Unlike create, the setters store any value as given, negatives included.
     */
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
