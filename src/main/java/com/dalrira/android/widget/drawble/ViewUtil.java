/*
 * Tests whether a drawable state array holds a given state value, treating null as empty.
 */
package com.dalrira.android.widget.drawble;

/**
 * View state helpers for the stateful drawables.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Whether the drawable state set holds the given state attribute (e.g. state_checked).
     */
    public static boolean hasState(int[] stateSet, int state) {
        if (stateSet == null) {
            return false;
        }
        for (int s : stateSet) {
            // Only an exact match counts, so the negated form of a state does not.
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
