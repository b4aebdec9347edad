/*
 * Returns true for every drag event, accepting each one without acting on it, so the feedback view
 * keeps receiving the drag.
 */
package com.dalrira.android.moving.activity;

import android.view.DragEvent;
import android.view.View;

class FeedBackDragListener implements View.OnDragListener {
    
    final FeedBackActivity activity;
    
    FeedBackDragListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return true;
    }
}
