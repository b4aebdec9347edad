/*
 * Linearly blends two ARGB colours one byte at a time, with the ratio clamped to 0..1.
 */
package com.dalrira.android.widget.drawble;

/**
 * Colour blending for the drawables' transitions.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Blends each ARGB channel from the first colour (ratio 0) to the second (ratio 1).
     */
    public static int getMiddleColor(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // Each channel rounds on its own: 0x00 to 0xFF at 0.5 gives 127.5, rounded to 128.
            result |= (Math.round(a + (b - a) * r) & 0xFF) << shift;
        }
        return result;
    }
}
