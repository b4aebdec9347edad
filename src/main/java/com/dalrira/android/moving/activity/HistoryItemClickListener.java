/*
 * Reacts to a tap on a history list item whose view tag holds its Integer position. Positions
 * after the activity's todayPosition are ignored; for any other position the title, the selected
 * date and the pager all move to that position, in that order.
 */
package com.dalrira.android.moving.activity;

import android.view.View;

import com.dalrira.android.moving.adapter.OnItemClickListener;

class HistoryItemClickListener implements OnItemClickListener {
    final HistoryRecordActivity activity;

    HistoryItemClickListener(HistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view) {
        int position = (Integer) view.getTag();
        if (position <= activity.todayPosition) {
            activity.updateTitle(position);
            activity.selectDate(position);
            activity.setPagerPosition(position);
        }
    }
}
