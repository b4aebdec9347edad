/*
 * Shows step totals for the current week, month or year as a bar chart with a summary row.
 * loadChart reads daily records from MovingDatabase for the selected tab's date range, fills the
 * chart and adds up average steps, distance, duration and calories in fields. updateSummary then
 * formats those fields into the text views, so the two always run in that order, both on resume
 * and on each tab change. The week tab is selected at start.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.HistogramView;

import java.util.Map;

public class TrendActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG19 = "TrendActivity";

    private TextView weekText;

    private TextView monthText;

    private TextView yearText;

    private TextView selectedTab, averageStepText, sumTimeText, sumDistanceText, sumCalorieText;

    /**
     * Bar labels for the year view, one per month.
     */
    private final String[] monthNumbers = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"
    };

    private HistogramView chart;

    /**
     * Summary values. loadChart resets them to zero and refills them, and updateSummary only reads
     * them.
     */
    private long averageSteps = 0;

    private double totalDistance = 0;

    private double totalDuration = 0;

    private double totalCalories = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_trend_activity);
        initHeader();
        initViews();

        Logger.logInfo(TAG19, "onCreate() done");
    }

    private void initHeader() {
        initHeader(R.id.trend_head);
        headerView.hideSettings();
        headerView.setCenterText(getString(R.string.move_trend));
        headerView.setCenterTextColor(Color.BLACK);

    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 从数据库刷新数据
     */
    public void refresh() {
        loadChart();
        updateSummary();
    }

    private void initViews() {

        weekText = (TextView) findViewById(R.id.week_text);
        selectedTab = weekText;
        weekText.setOnClickListener(this);
        monthText = (TextView) findViewById(R.id.month_text);
        monthText.setOnClickListener(this);
        yearText = (TextView) findViewById(R.id.year_text);
        yearText.setOnClickListener(this);

        averageStepText = (TextView) findViewById(R.id.average_step_text);
        sumTimeText = (TextView) findViewById(R.id.sum_time_text);
        sumDistanceText = (TextView) findViewById(R.id.sum_distance_text);
        sumCalorieText = (TextView) findViewById(R.id.sum_kalorie_text);
        selectedTab = weekText;

        chart = (HistogramView) findViewById(R.id.curve_chart);
    }

    private void updateSummary() {
        if (averageStepText != null) {
            averageStepText.setText(String.valueOf(averageSteps));
        }
        // Duration is divided by 60000 and shown with no decimals, so 5,400,000 becomes "90".
        // Distance is divided by 1000 and shown with two decimals, and calories are shown as they
        // are with no decimals.
        if (sumTimeText != null) {
            String time = StringUtils.formatDecimal(Double.valueOf(totalDuration / 60000), 0);
            sumTimeText.setText(time);
        }
        if (sumDistanceText != null) {
            String distance = StringUtils.formatDecimal(Double.valueOf(totalDistance / 1000), 2);
            sumDistanceText.setText(distance);
        }
        if (sumCalorieText != null) {
            String calorie = StringUtils.formatDecimal(Double.valueOf(totalCalories), 0);
            sumCalorieText.setText(calorie);
        }
    }

    private void loadChart() {
        if (chart != null) {
            // Totals are cleared first so that switching tabs never adds one range's values to
            // another's.
            averageSteps = 0;
            totalDuration = 0;
            totalDistance = 0;
            totalCalories = 0;
            if ((selectedTab == weekText) || (selectedTab == monthText)) {
                long[] dayData = null;
                float[] dates = null;
                String[] dateStrings = null;
                String[] weekAxisCaption = null;
                if (selectedTab == weekText) {
                    // Week view: row 0 from DateUtil holds the dates used to query and match
                    // records, and row 1 holds the captions drawn under the bars.
                    String[][] dateS = DateUtil.getWeekDates();
                    weekAxisCaption = dateS[0];
                    dateStrings = dateS[1];
                    chart.setBarWidth(40);
                } else if (selectedTab == monthText) {
                    // Month view: there is one date per day of the month, labelled only at day 1,
                    // day 15 and the last day. dayNum is the number of gaps between days, so x is
                    // the share of that span from day 1 to day 15 and y is the share from day 15
                    // to the end. For a 30-day month, x = 14/29 ≈ 0.48 and y = 15/29 ≈ 0.52.
                    weekAxisCaption = DateUtil.getMonthDates();
                    float dayNum = weekAxisCaption.length - 1;
                    dateStrings = new String[3];
                    dateStrings[0] = "1";
                    dateStrings[1] = "15";
                    dateStrings[2] = String.valueOf(weekAxisCaption.length);
                    float x = 14 / dayNum;
                    float y = (weekAxisCaption.length - 15) * 1.0f / dayNum;
                    dates = new float[2];
                    dates[0] = x;
                    dates[1] = y;
                    chart.setBarWidth(8);

                }
                if (weekAxisCaption == null) {
                    Logger.logDebug("TrendFrament", "dates == null");
                } else {
                    int days = weekAxisCaption.length;
                    // One query covers the first to the last date of the range. Days missing from
                    // the returned map get a zero bar and add nothing to the totals.
                    Map<String, SportDaily> daily = MovingDatabase.getInstance(getApplicationContext())
                            .getDailySportsBetween(weekAxisCaption[0], weekAxisCaption[days - 1]);
                    dayData = new long[days];
                    for (int i = 0; i < days; i++) {
                        if (daily.containsKey(weekAxisCaption[i])) {
                            dayData[i] = daily.get(weekAxisCaption[i]).getSteps();
                            averageSteps += dayData[i];
                            totalDistance += daily.get(weekAxisCaption[i]).getDistance();
                            totalDuration += daily.get(weekAxisCaption[i]).getDuration();
                            totalCalories += daily.get(weekAxisCaption[i]).getCalories();
                        } else {
                            dayData[i] = 0;
                        }
                    }
                    // The week average divides by every day in the range, while the month average
                    // divides by DateUtil.getCurrentDay(). Both are integer divisions, so 50,000
                    // steps over 7 days gives 7142.
                    if (selectedTab == weekText) {
                        averageSteps /= days;
                    } else {
                        averageSteps /= DateUtil.getCurrentDay();
                    }
                    chart.setData(dayData, dateStrings, dates);
                }
            } else if (selectedTab == yearText) {
                chart.setBarWidth(23);
                int monthI;
                int i;
                // Year view: dates holds one array of date strings per month, and the query runs
                // from the first day of the first month to the last day of the last month.
                String[][] dates = DateUtil.getYearDates();
                int monthentry = dates.length;
                int dayentry = dates[monthentry - 1].length;
                Map<String, SportDaily> daily = MovingDatabase.getInstance(getApplicationContext())
                        .getDailySportsBetween(dates[0][0], dates[monthentry - 1][dayentry - 1]);
                long[] monthData = new long[monthentry];
                long totalSteps = 0;
                for (monthI = 0; monthI < monthentry; monthI++) {
                    // dayentry is reassigned for each month because months differ in length, and
                    // each month's summed steps become one bar.
                    for (i = 0, dayentry = dates[monthI].length; i < dayentry; i++) {
                        if (daily.containsKey(dates[monthI][i])) {
                            monthData[monthI] += daily.get(dates[monthI][i]).getSteps();
                            totalSteps += daily.get(dates[monthI][i]).getSteps();
                            totalDistance += daily.get(dates[monthI][i]).getDistance();
                            totalDuration += daily.get(dates[monthI][i]).getDuration();
                            totalCalories += daily.get(dates[monthI][i]).getCalories();
                        }
                    }
                }
                // The yearly average divides by DateUtil.getDayOfYear(), again as an integer
                // division.
                averageSteps = totalSteps / DateUtil.getDayOfYear();
                chart.setData(monthData, monthNumbers, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab's view id maps to its TextView, and other ids are ignored.
        switch (v.getId()) {
            case R.id.week_text:
                selectTab(weekText);
                break;
            case R.id.month_text:
                selectTab(monthText);
                break;
            case R.id.year_text:
                selectTab(yearText);
                break;
            default:
                break;
        }

    }

    private void selectTab(TextView tv) {

        // Tapping the tab that is already selected does nothing, so the chart reloads only when
        // the selection changes. The old tab loses its style and background before the new tab
        // gets its own background resource.
        if ((tv != selectedTab) && (selectedTab != null)) {
            selectedTab.setTextAppearance(getApplicationContext(),
                    R.style.trend_selection_tx_normal);
            selectedTab.setBackground(null);
            tv.setTextAppearance(getApplicationContext(), R.style.trend_selection_tx_selected);
            if (tv == weekText) {
                tv.setBackgroundResource(R.drawable.trend_selection_tx_selected_bg_1);
            } else if (tv == monthText) {
                tv.setBackgroundResource(R.drawable.trend_selection_tx_selected_bg_2);
            } else if (tv == yearText) {
                tv.setBackgroundResource(R.drawable.trend_selection_tx_selected_bg_3);
            }
            selectedTab = tv;
            loadChart();
            updateSummary();
        }

    }
}
