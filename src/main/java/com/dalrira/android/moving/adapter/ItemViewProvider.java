/*
 * Contract for supplying an item count and a view for each position.
 */
package com.dalrira.android.moving.adapter;

import android.view.View;

public interface ItemViewProvider {

    int getItemCount();

    View getItemView(int position);
}
