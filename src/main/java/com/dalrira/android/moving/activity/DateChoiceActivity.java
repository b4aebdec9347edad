/*
 * A month-paged date picker run for a result. It reads "Today", "CurClickDay" and "FirstDay" from
 * the launching intent and builds one CalendarFragment per month starting at FirstDay, then opens
 * the pager on the clicked day's month. The header shows the year, month and week of year of the
 * page being scrolled. A date tapped in a fragment is returned under "Date" with RESULT_OK; the
 * back-to-today view and the blank area get listeners built with this activity. Every finish plays
 * a top-to-bottom close animation.
 */
package com.dalrira.android.moving.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.adapter.CustomFragmentAdapter;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.fragment.CalendarFragment;

import java.util.ArrayList;

/**
 * 日期选择器
 */
public class DateChoiceActivity extends FragmentActivity implements CalendarFragment.OnClickDateListener {

    private static final String TAG = "DateChoiceActivity";
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager viewPager;
    private TextView monthText;
    private TextView yearText;
    private TextView weekText;
    private String firstDay;
    private String today;

    /**
     * Lets the layout extend under a translucent status bar. On API 23 and up it also asks for a
     * light status bar, which uses dark icons.
     */
    @TargetApi(11)
    protected void setTranslucentStatusBar(){

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();
        setContentView(R.layout.move_activity_date_choice);
        initViews();
        initFragments();
        Logger.logInfo(TAG, "onCreate() done");
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.date_choince_viewpager);
        monthText = (TextView) findViewById(R.id.date_choince_month);
        yearText = (TextView) findViewById(R.id.date_choince_year);
        weekText = (TextView) findViewById(R.id.date_choince_week);
        findViewById(R.id.date_choince_back_to_today).setOnClickListener(new DateChoiceConfirmListener(this));
        findViewById(R.id.date_choince_blank).setOnClickListener(new DateChoiceCloseListener(this));

    }

    final void finishWithToday() {
        Intent inData = new Intent();
        BundleUtil.putIntentString(inData, "Date",today);
        setResult(Activity.RESULT_OK, inData);
        finish();
    }

    private void initFragments() {
        today = BundleUtil.getIntentString(getIntent(),"Today");
        String clickDay = BundleUtil.getIntentString(getIntent(),"CurClickDay");
        firstDay = BundleUtil.getIntentString(getIntent(),"FirstDay");
        // Clearing the list keeps only the pages built by this call.
        fragments.clear();
        // The month span is recomputed on each loop test. Page i is given the month returned by
        // getMonthEnd(firstDay, i).
        for (int i = 0; i < DateUtil.getMonthSpace2(today, firstDay); i++) {
            Fragment f = new CalendarFragment();
            Bundle bundle = new Bundle();
            // Every page gets the same clicked day and today values, plus its own month under
            // "ShowMonth".
            BundleUtil.putBundleString(bundle,"CurClickDay",clickDay);
            BundleUtil.putBundleString(bundle,"Today",today);
            String current = DateUtil.getMonthEnd(firstDay, i) ;
            BundleUtil.putBundleString(bundle,"ShowMonth",current);  
            f.setArguments(bundle);  
            fragments.add(f);  
        } 

        viewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setOnDragListener(new DateChoiceDragListener(this));
        // The clicked day's month span minus one is used as a zero-based page index; for example,
        // a span of 3 opens page 2.
        viewPager.setCurrentItem(DateUtil.getMonthSpace2(clickDay,firstDay)-1);
        // The header starts on the clicked day itself, while scrolling switches it to the page's
        // month-end date.
        showDate(DateUtil.getYearOf(clickDay),
                 DateUtil.getMonthOf(clickDay),
                 DateUtil.getDayOf(clickDay));

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Called repeatedly during a scroll with the index of the first visible page, so the
         * header follows the pages as they move.
         */
        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
            String currentDate = DateUtil.getMonthEnd(firstDay, index) ;
            showDate(DateUtil.getYearOf(currentDate),
                     DateUtil.getMonthOf(currentDate),
                     DateUtil.getDayOf(currentDate));
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    public void showDate(int year,int month,int day) {
        yearText.setText(year+getString(R.string.move_year));
        monthText.setText(month+getString(R.string.move_month));
        // The week label is the week of the year containing the given day.
        weekText.setText(""+DateUtil.getWeekOfYear(year,month,day)+getString(R.string.trend_selected_week));

    }

    /**
     * All exits, including the result paths, use a slide-down exit animation with no enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_top_to_bottom_close);
    }

    /**
     * The tapped date is returned under "Date", the same key finishWithToday uses.
     */
    @Override
    public void onDateClick(String date) {
        Intent inData = new Intent();
        BundleUtil.putIntentString(inData, "Date",date.toString());
        setResult(Activity.RESULT_OK, inData);
        finish();
    }
}
