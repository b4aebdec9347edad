/*
 * Binds one notice to a view by adding a white TextView with the StepRecord's name, and makes the
 * whole view open the notice help page when clicked.
 */
package com.dalrira.android.moving.notice;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.moving.model.StepRecord;

/**
 * One notice (an activity of the server's list) shown in move_notice_view.
 */
public class NoticeItem implements View.OnClickListener {

    private final NoticeManager manager;

    private final StepRecord activity;

    NoticeItem(NoticeManager manager, StepRecord activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * view must be a ViewGroup. Each call appends another TextView, so binding the same view twice
     * shows the name twice.
     */
    public void bindView(View view) {
        TextView text = new TextView(view.getContext());
        text.setTextColor(Color.WHITE);
        text.setText(activity.getName());
        ((ViewGroup) view).addView(text);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        manager.openWebViewPage();
    }
}
