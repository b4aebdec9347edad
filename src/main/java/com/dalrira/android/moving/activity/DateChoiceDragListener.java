/*
 * Returns false for every drag event, so under Android's drag rules the view gets no further
 * events of that drag operation.
 */
package com.dalrira.android.moving.activity;

import android.view.DragEvent;
import android.view.View;

//设置拖动的Listener
class DateChoiceDragListener implements View.OnDragListener {
    
    final DateChoiceActivity activity;
    
    DateChoiceDragListener(DateChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }
}
