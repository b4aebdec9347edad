/*
 * Lists SportTask items, drawing each one as a fresh CustomSimpleSportTask bound to its task.
 */
package com.dalrira.android.moving.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.view.CustomSimpleSportTask;

import java.util.List;

public class SportTaskListAdapter extends BaseAdapter {

    private Context context;
    private List<SportTask> tasks;

    public SportTaskListAdapter(Context context, List<SportTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly, not copied, so its current size is
        // read on every call.
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new view is built and bound on each call.
        CustomSimpleSportTask simpleSportTask = new CustomSimpleSportTask(context, null);
        simpleSportTask.bindItem(tasks.get(position));
        return simpleSportTask;
    }
}
