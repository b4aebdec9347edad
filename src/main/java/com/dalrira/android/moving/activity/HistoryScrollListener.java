/*
 * Keeps the history RecyclerView aligned. Each time scrolling settles into the idle state, it
 * reads the first visible item position from the activity's layout manager and asks the layout
 * manager to scroll to that position.
 */
package com.dalrira.android.moving.activity;

import android.support.v7.widget.RecyclerView;

class HistoryScrollListener extends RecyclerView.OnScrollListener {
    final HistoryRecordActivity activity;

    HistoryScrollListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int index = activity.layoutManager.findFirstVisibleItemPosition();
            activity.layoutManager.scrollToPosition(index);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
