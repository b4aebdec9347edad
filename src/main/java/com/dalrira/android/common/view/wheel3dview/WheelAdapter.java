/*
 * Supplies the wheel's text items by index, with item count and maximum index.
 */
package com.dalrira.android.common.view.wheel3dview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    int getMaxIndex();

    String getItem(int i);

    int getItemCount();
}
