/*
 * Shows a month calendar of daily sport records and passes day taps to the hosting activity. The
 * host must implement OnClickDateListener; onAttach checks this before onCreateView builds the
 * view. initCalendar loads every daily record from the database into a map. It gives that map,
 * with the selected day, displayed month and today taken from the arguments, to a CalendarView
 * that reports taps back through onDayClick.
 */
package com.dalrira.android.moving.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.view.calendar.CalendarDate;
import com.dalrira.android.common.view.calendar.CalendarView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.fragment.base.BaseFragment;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements CalendarView.OnDateClickListener {

    private Context activity;
    private OnClickDateListener listener;

    public interface OnClickDateListener {
        void onDateClick(String day);
    }


    /**
     * Keyed as getAllDailySports returns it; a LinkedHashMap keeps that order.
     */
    private Map<String, SportDaily> dayDataMap = new LinkedHashMap<String, SportDaily>();

    @Override
    public View onCreateView(LayoutInflater inflaterR, ViewGroup root, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflaterR.inflate(R.layout.move_fragment_calendar, null);
        activity = getActivity();
        initCalendar(view);
        return view;
    }

    private void initCalendar(ViewGroup view) {
        MovingDatabase dbHelper = MovingDatabase.getInstance(activity);
        // putAll merges into the existing map, so a view recreated before onDestroy overwrites
        // entries with the same key rather than adding duplicates.
        dayDataMap.putAll(dbHelper.getAllDailySports());
        String selectedDay = BundleUtil.getBundleString(getArguments(), "CurClickDay");
        String todayStr = BundleUtil.getBundleString(getArguments(), "Today");
        String showMonth = BundleUtil.getBundleString(getArguments(), "ShowMonth");
        CalendarView cv = new CalendarView(activity, this, dayDataMap,
                new CalendarDate(selectedDay),
                new CalendarDate(showMonth), new CalendarDate(todayStr));

        cv.setBackgroundColor(Color.parseColor("#fe7900"));
        view.addView(cv);
    }

    @Override
    public void onDestroy() {
        if (dayDataMap != null) {
            dayDataMap.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDayClick(CalendarDate date) {

        // Null dates are ignored; otherwise the date string goes to the host.
        if (date != null) {
            listener.onDateClick(date.toString());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnClickDateListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so a host without the interface fails at attach
            // time, not on the first tap.
            throw new ClassCastException(activity.toString() + " must implement onClickDateListener");
        }
    }

}
