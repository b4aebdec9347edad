/*
 * Shows one day's sport history: header totals, a step count against the daily walk target, and a
 * list of that day's tasks. newInstance packs the day and the daily totals into the arguments.
 * onCreateView reads them back only after initViews has found the views, because loadData writes
 * into them. refreshTasks rebuilds the task rows from the list filled from the database.
 * ParallaxListener fades the header as the page scrolls, reading the taskView, taskCircle and
 * activity fields directly.
 */
package com.dalrira.android.moving.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.parallaxscrollview.ParallaxScrollView;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.adapter.SportTaskListAdapter;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.fragment.base.BaseFragment;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomHistoryTaskView;
import com.dalrira.android.moving.view.CustomSimpleSportTask;
import com.dalrira.android.moving.view.CustomTaskCircle;
import com.dalrira.android.moving.view.HistoryGoldHeadView;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    public static final String KEY_DATE = "Date";
    public static final String KEY_DISTANCE = "DISTANCE";
    public static final String KEY_CALORIES = "CALORIES";
    public static final String KEY_STEP = "STEP";

    /**
     * Package-visible, like taskCircle and activity, because ParallaxListener reads them while
     * scrolling.
     */
    CustomHistoryTaskView taskView;
    CustomTaskCircle taskCircle;
    private HistoryGoldHeadView goldHeadView;
    private SportTaskListAdapter adapter;
    private List<SportTask> tasks = new ArrayList<>();
    Context activity;
    private ParallaxScrollView scrollView;
    private LinearLayout tasksLayout;

    public static Fragment newInstance(String day, SportDaily daily) {
        HistoryFragment f = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE, day);

        // A day with no record gets zero totals, so loadData always finds all three keys.
        if (daily != null) {
            bundle.putDouble(KEY_DISTANCE, daily.getDistance());
            bundle.putDouble(KEY_CALORIES, daily.getCalories());
            bundle.putLong(KEY_STEP, daily.getSteps());
        } else {
            bundle.putDouble(KEY_DISTANCE, 0);
            bundle.putDouble(KEY_CALORIES, 0);
            bundle.putLong(KEY_STEP, 0l);
        }
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflaterR, ViewGroup root,
            Bundle savedInstanceState) {
        View view = inflaterR.inflate(R.layout.move_fragment_history,null);

        activity = getActivity();

        String day = getArguments().getString(KEY_DATE);
        initViews(view);
        loadData(day);

        return view;
    }

    private void loadData(String day) {

        double sumdistance = getArguments().getDouble(KEY_DISTANCE);
        double sumcalorie = getArguments().getDouble(KEY_CALORIES);
        long step = getArguments().getLong(KEY_STEP);

        // Distance is divided by 1000 before formatting with two decimals, so 2500 becomes 2.5;
        // calories are formatted with no decimals.
        goldHeadView.setDistance(activity.getString(R.string.history_sumdistance, ""
                + StringUtils.formatDecimal(sumdistance / 1000.0, 2)));
        goldHeadView.setCalories(activity.getString(R.string.history_sumcalories, ""
                + StringUtils.formatDecimal(sumcalorie, 0)));

        MovingDatabase dbHelper = MovingDatabase.getInstance(MoveApplication.getAppContext());
        // Cleared and refilled in place because the adapter holds this same list instance.
        tasks.clear();
        tasks.addAll(dbHelper.getDailyTasksByDate(day));

        adapter.notifyDataSetChanged();

        // The same step count and target drive both the counting animation and the circle
        // progress, which starts from 0.
        int sportGoal = MovingConfig.getInstance(activity).getDailyWalkTarget();
        taskView.startCountAnimation(step, sportGoal);
        taskCircle.setProgress(0f, step, sportGoal);

        refreshTasks();

    }

    private void refreshTasks() {
        // keep the first child, drop the previously added task rows
        int childCount = tasksLayout.getChildCount();
        // Index 1 is removed childCount - 1 times because each removal shifts the later rows down;
        // with 4 children, three removals leave only the first.
        for(int i = 1; i < childCount; i++){
            tasksLayout.removeViewAt(1);
        }
        if (tasks != null && tasks.size() > 0) {
            for (SportTask task : tasks) {
                CustomSimpleSportTask myTask = new CustomSimpleSportTask(activity, null);
                myTask.bindItem(task);
                tasksLayout.addView(myTask);
            }
        } else {
            // With no tasks, a blank view with a 160dp top margin is added in place of task rows.
            LinearLayout.LayoutParams lller = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lller.topMargin = SDKUtils.dpToPx(activity, 160.0F);
            View nodata = new View(activity);
            tasksLayout.addView(nodata, lller);
        }
    }

    private void initViews(View view) {

        taskView = (CustomHistoryTaskView) view.findViewById(R.id.history_task_view);
        goldHeadView = (HistoryGoldHeadView) view.findViewById(R.id.framgment_history_head_view);
        taskCircle = (CustomTaskCircle) view.findViewById(R.id.history_task_circle);

        // The adapter wraps the tasks field itself, which loadData refills before notifying it.
        adapter = new SportTaskListAdapter(getActivity(), tasks);

        scrollView = (ParallaxScrollView) view
                .findViewById(R.id.move_history_parallaxview);
        tasksLayout  =(LinearLayout) view.findViewById(R.id.framgment_history_tasks_ll);

        // The listener gets the root view so it can look up the header layers on each scroll.
        scrollView.setOnScrollListener(new ParallaxListener(this, view));
    }


}
