/*
 * Default part of ItemViewProvider: an item's type equals its position, and items have no click
 * listener.
 */
package com.dalrira.android.moving.adapter;

import android.view.View;

/**
 * Clean, easy view.
 * 一个简单清晰View创建类
 */

public abstract class BaseItemViewProvider implements ItemViewProvider {
    public int getItemType(int position) {
        return position;
    }

    public View.OnClickListener getItemClickListener(int position) {
        return null;
    }
}
