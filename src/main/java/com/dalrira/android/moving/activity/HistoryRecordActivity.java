/*
 * Shows a day-by-day history: a horizontal strip with every calendar day from January of the
 * earliest stored record's year through December of the current year, above a pager with one
 * HistoryFragment per day up to today. dateItems is the shared model: each entry holds "Date"
 * (yyyyMMdd), "Month" and the "IsClickPosition" highlight flag, and dateIndexMap maps each date
 * string back to its list index. Page changes and detail results go through selectDate and
 * setPagerPosition, which keep selectedPosition, the highlight and the pager in step. initViews
 * must run before loadRecords, since loading uses the adapter, the layout manager and the header.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.adapter.HistoryCircleAdapter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.fragment.HistoryFragment;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HistoryRecordActivity";
    private static final int REQUEST_DETAIL = 1;
    private ViewPager centerPager;
    private RecyclerView dateList;
    private HistoryCircleAdapter adapter;
    /**
     * Filled from the database in loadRecords; its first key in iteration order becomes firstDate.
     */
    private Map<String, SportDaily> recordsByDate = new LinkedHashMap();
    private List<Map<String, Object>> dateItems = new ArrayList();
    private Map<String, Integer> dateIndexMap = new HashMap();
    /**
     * Index in dateItems of the highlighted day; selectDate clears the flag at this index before
     * moving it.
     */
    private int selectedPosition = 0;
    /**
     * Index of today's entry in dateItems; it also fixes the pager's page count, so days after
     * today appear in the strip but have no page.
     */
    int todayPosition = 0;
    /**
     * Stays today when there are no records, so the strip then starts at January 1 of the current
     * year.
     */
    String firstDate = DateUtil.getToday();
    String todayDate = DateUtil.getToday();
    String selectedDate = DateUtil.getToday();
    LinearLayoutManager layoutManager;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnableOnCreate(false);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_history_record);

        // Order matters: initViews creates the header, adapter and layout manager that loadRecords
        // and buildDateItems use.
        initViews();
        loadRecords();
        Logger.logInfo(TAG, "onCreate() done");
    }

    protected void onDestroy() {
        if (recordsByDate != null) {
            recordsByDate.clear();
        }
        if (dateItems != null) {
            dateItems.clear();
        }
        if (dateIndexMap != null) {
            dateIndexMap.clear();
        }
        super.onDestroy();
    }
    private void loadRecords() {
        recordsByDate.putAll(MovingDatabase.getInstance(this).getAllDailySports());
        Iterator<String> keyIterator = recordsByDate.keySet().iterator();
        // Only the first key is read; with an empty map firstDate keeps today's value.
        if (keyIterator.hasNext()) {
            firstDate = keyIterator.next();
        }
        buildDateItems();
        adapter.notifyDataSetChanged();
        // Targets three items before today, so today shows with a few earlier days ahead of it.
        layoutManager.scrollToPosition(todayPosition - 3);
        // The pager comes last because its page count and start page depend on todayPosition and
        // selectedPosition from buildDateItems.
        setupPager();
    }

    private void buildDateItems() {
        dateItems.clear();
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Only the first four characters of firstDate are read as the year, so it must start with
        // a four-digit year.
        int startYear = Integer.parseInt(this.firstDate.substring(0, 4));
        // todayDate is recomputed in yyyyMMdd form, the same form the loop builds, so the equality
        // check below can match.
        this.todayDate = format.format(new Date(now));
        int endYear = Integer.parseInt(this.todayDate.substring(0, 4));
        int itemIndex = 0;
        // Whole years are generated, every month of every year from startYear to endYear
        // inclusive, so the list runs past today to the end of the year.
        for(int y = startYear; endYear >= y; ++y) {
            for(int m = 1; 12 >= m; ++m) {
                int len = DateUtil.getMonthLength(y, m);
                for(int d = 1; d <= len; ++d) {
                    Map<String, Object> item = new HashMap();
                    // Month and day are zero-padded to two digits; for example month 3, day 7
                    // gives the year followed by "0307".
                    String day = "" + y;
                    day = m >= 10 ? day + m : day + "0" + m;
                    day = d >= 10 ? day + d : day + "0" + d;
                    item.put("Date", day);
                    item.put("Month", m);
                    if (StringUtils.equalsIgnoreCase(day, this.todayDate)) {
                        // This runs before the add, so dateItems.size() is the index the today
                        // entry is about to get.
                        this.selectedPosition = this.dateItems.size();
                        this.selectedDate = this.todayDate;
                        this.todayPosition = this.selectedPosition;
                        item.put("IsClickPosition", true);
                        this.headerView.setCenterText(this.getString(R.string.history_title_name_month, new Object[]{"" + m}));
                    } else {
                        item.put("IsClickPosition", false);
                    }

                    this.dateItems.add(item);
                    // itemIndex rises in step with dateItems.size(), so each date maps to its own
                    // list index.
                    this.dateIndexMap.put(day, itemIndex++);
                }
            }
        }

    }


    private void setupTitleBar() {
        initHeader(R.id.history_record_head);
        this.headerView.showTitle();
        this.headerView.showBackButton();
        this.headerView.setCenterTextSize(20);
        this.headerView.showCalendarButton();
        this.headerView.hideLeftText();
        this.headerView.setCalendarClickListener(new HistoryRecordDateClickListener(this));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the REQUEST_DETAIL request is handled; its "Date" extra
        // picks the day to show.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            String detailDate = BundleUtil.getIntentString(data, "Date");
            // A date missing from dateIndexMap, including a null extra, falls back to today's
            // position.
            int scrollPos = this.todayPosition;
            if(this.dateIndexMap.containsKey(detailDate)) {
                scrollPos = this.dateIndexMap.get(detailDate);
            }
            // Highlights first, then moves the pager; if the page actually changes, onPageSelected
            // reselects the same index.
            selectDate(scrollPos);
            setPagerPosition(scrollPos);
        }
    }
    private void initViews() {
        setupTitleBar();
        dateList = (RecyclerView) findViewById(R.id.history_record_date);
        dateList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        centerPager = (ViewPager) findViewById(R.id.history_record_center);
        centerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateList.setLayoutManager(layoutManager);
        dateList.addOnScrollListener(new HistoryScrollListener(this));
        adapter = new HistoryCircleAdapter(this, dateItems, recordsByDate);
        adapter.setOnItemClickListener(new HistoryItemClickListener(this));
        dateList.setAdapter(adapter);
    }

    final void updateTitle(int position) {
        // "Month" was stored as an autoboxed int, so the cast to Integer holds for every entry.
        int month = (Integer) dateItems.get(position).get("Month");
        headerView.setCenterText(getString(R.string.history_title_name_month, new Object[] {"" + month}));
    }

    private void setupPager() {
        centerPager.setAdapter(new HistoryRecordActivity.HistoryPagerAdapter(getSupportFragmentManager()));
        // The current item is set before the listener is registered, so this initial jump does not
        // run onPageSelected.
        centerPager.setCurrentItem(selectedPosition);
        selectedDate = (String) dateItems.get(selectedPosition).get("Date");
        centerPager.setOnPageChangeListener(this);
    }

    final void setPagerPosition(int position) {
        centerPager.setCurrentItem(position);
    }

    final void selectDate(int position) {
        // Clears the old highlight first, so if position equals selectedPosition the flag ends up
        // true again; each notifyItemChanged rebinds only that one strip item.
        dateItems.get(selectedPosition).put("IsClickPosition", false);
        adapter.notifyItemChanged(selectedPosition);
        Map<String, Object> item = dateItems.get(position);
        item.put("IsClickPosition", true);
        adapter.notifyItemChanged(position);
        selectedDate = (String) item.get("Date");
        selectedPosition = position;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        updateTitle(i);
        selectDate(i);
        // Completely visible bounds of the strip; the selected day is scrolled into view only when
        // it falls outside them.
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (i < first) {
            // For a day off to the left, targeting three items before it leaves it visible with
            // earlier days ahead.
            layoutManager.scrollToPosition(i - 3);
        }
        if (i > last) {
            // For a day off to the right, targeting four items past it scrolls far enough that the
            // selected day is fully shown with later days after it.
            layoutManager.scrollToPosition(i + 4);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Builds one HistoryFragment per day; FragmentStatePagerAdapter keeps only nearby fragments
     * alive and saves the state of the rest.
     */
    private class HistoryPagerAdapter extends FragmentStatePagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Map<String, Object> item = HistoryRecordActivity.this.dateItems.get(position);
            String date = (String) item.get("Date");
            // Days without a record pass a null SportDaily to the fragment.
            return HistoryFragment.newInstance(date, HistoryRecordActivity.this.recordsByDate.get(date));
        }

        @Override
        public int getCount() {
            // Pages stop at today: indices 0 to todayPosition.
            return HistoryRecordActivity.this.todayPosition + 1;
        }
    }
}
