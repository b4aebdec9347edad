/*
 * Fills a fresh MovingDatabase with daily totals and tasks, opens HistoryRecordActivity, and
 * checks what its date strip, day pager and the DateChoiceActivity calendar show and accept. Days
 * are picked by tapping strip items found through their position tags, or by sending synthetic
 * touches into a CalendarView's 7 by 6 grid. The main looper is advanced by fixed virtual times so
 * posted work settles before views are read, and todayPosition marks today's index from the
 * strip's start.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.common.view.calendar.CalendarDate;
import com.dalrira.android.common.view.calendar.CalendarView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.storage.MovingDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

/**
 * History shows the stored numbers of the day chosen on the strip or in the calendar, and its
 * tasks; the strip covers whole years from the first record's, pages stop at today.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {
    /**
     * The tests write SportDaily dates and build CalendarDate values in this yyyyMMdd form.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    @Before
    public void freshDatabase() throws Exception {
        // Drops the MovingDatabase singleton before each test so the next getInstance builds it
        // anew.
        Singletons.reset(MovingDatabase.class);
    }

    private Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        // Fixing the hour at 9 keeps the moment well inside its day, so the formatted date and the
        // task times taken from it fall on the intended day.
        c.set(Calendar.HOUR_OF_DAY, 9);
        return c;
    }

    private void store(Calendar day, long steps, double meters, double kcal) {
        SportDaily d = new SportDaily();
        d.setDate(dayFormat.format(day.getTime()));
        d.setSteps(steps);
        d.setDistance(meters);
        d.setCalories(kcal);
        MovingDatabase.getInstance(RuntimeEnvironment.getApplication()).insertDailySport(d);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private HistoryRecordActivity open() {
        HistoryRecordActivity a = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        idle(100);
        return a;
    }

    /** The page the pager shows, once its step count has run. */
    private static View currentPage(HistoryRecordActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.history_record_center);
        idle(2500);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapStrip(HistoryRecordActivity a, int position) {
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.history_record_date);
        // Scrolling first makes the RecyclerView bind a view for the position, tagged with the
        // position as an Integer. If no child carries that tag, the helper throws instead of
        // passing silently.
        strip.scrollToPosition(position);
        idle(100);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(strip.getChildAt(i).getTag())) {
                strip.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no strip item " + position);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap, and both events share the same
        // down time, as one gesture requires.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the cell of day (1-based) in a month grid of 7 columns and 6 rows. */
    private static void tapDay(CalendarView v, int year, int month, int day) {
        // The cell index is the first day's weekday offset plus the day minus one; the column is
        // index mod 7, the row is index div 7, and the tap lands at the cell's centre. For
        // example, a month whose offset is 3 puts day 5 at index 7, column 0, row 1, so x is half
        // a column and y one and a half rows.
        int offset = DateUtil.getWeekdayOfFirstDay(year, month) + day - 1;
        tap(v, (offset % 7 + 0.5f) * v.getWidth() / 7, (offset / 7 + 0.5f) * v.getHeight() / 6);
    }

    @Test
    public void chosenDayShowsItsNumbersAlsoAfterTheCalendar() throws Exception {
        Calendar recent = daysAgo(2);
        Calendar older = daysAgo(40);
        store(older, 7000, 4870, 210);
        store(recent, 5000, 3200, 150);
        SportTask walk = new SportTask();
        walk.setType(AppConstants.MODE_ZERO);
        walk.setSumStep(1234);
        walk.setStartTime(recent.getTimeInMillis());
        walk.setEndTime(recent.getTimeInMillis() + 20 * 60000L);
        MovingDatabase.getInstance(RuntimeEnvironment.getApplication()).insertSportTask(walk);
        HistoryRecordActivity a = open();
        ViewPager pager = (ViewPager) a.findViewById(R.id.history_record_center);

        // The strip: the day two days back.
        tapStrip(a, a.todayPosition - 2);
        assertEquals(a.todayPosition - 2, pager.getCurrentItem());
        View page = currentPage(a);
        assertEquals("5000", text(page, R.id.hone_task_step));
        assertEquals("3.20 km", text(page, R.id.history_record_distance));
        assertEquals("150 kcal", text(page, R.id.history_record_calories));
        ViewGroup tasks = (ViewGroup) page.findViewById(R.id.framgment_history_tasks_ll);
        // The seeded walk is the list's second child: its description shows 1234 steps, and
        // clicking it opens TaskDetailActivity with the task's start time as its id.
        assertEquals(2, tasks.getChildCount());
        assertEquals("1234", text(tasks.getChildAt(1), R.id.simple_task_des));
        tasks.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(recent.getTimeInMillis(), detail.getLongExtra(AppConstants.TASK_ID_KEY, -1L));

        // The calendar: it opens on the chosen day's month; one swipe per month back to the older day.
        a.findViewById(R.id.move_headr_calendar).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        DateChoiceActivity choice = Robolectric.buildActivity(DateChoiceActivity.class, pick).setup().get();
        idle(100);
        ViewPager months = (ViewPager) choice.findViewById(R.id.date_choince_viewpager);
        // Months to swipe back equal the year difference times 12 plus the month difference. For
        // example, recent in February and older in late December of the year before give 1 × 12 +
        // 1 − 11 = 2.
        int back = (recent.get(Calendar.YEAR) - older.get(Calendar.YEAR)) * 12
                + recent.get(Calendar.MONTH) - older.get(Calendar.MONTH);
        months.setCurrentItem(months.getCurrentItem() - back, false);
        idle(100);
        Fragment month = (Fragment) months.getAdapter().instantiateItem(months, months.getCurrentItem());
        CalendarView grid = (CalendarView) ((ViewGroup) month.getView()).getChildAt(0);
        tapDay(grid, older.get(Calendar.YEAR), older.get(Calendar.MONTH) + 1, older.get(Calendar.DAY_OF_MONTH));
        // The tap makes DateChoiceActivity set RESULT_OK. Its result intent is then handed to
        // History by hand, because the two activities were built separately.
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        // The picked day, 40 days back, puts the pager forty positions before today, and its page
        // shows 4870 meters as 4.87 km.
        assertEquals(a.todayPosition - 40, pager.getCurrentItem());
        page = currentPage(a);
        assertEquals("7000", text(page, R.id.hone_task_step));
        assertEquals("4.87 km", text(page, R.id.history_record_distance));
        assertEquals("210 kcal", text(page, R.id.history_record_calories));
    }

    @Test
    public void stripCoversWholeYearsFromTheFirstRecordAndPagesStopAtToday() throws Exception {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.YEAR, -1);
        first.set(Calendar.MONTH, Calendar.MARCH);
        first.set(Calendar.DAY_OF_MONTH, 10);
        store(first, 100, 0, 0);
        Calendar now = Calendar.getInstance();
        // The strip runs from the first record's year to the end of this year. For example, a leap
        // last year of 366 days and a 365-day current year give 731 items; on 5 February today
        // sits at 366 + 36 − 1 = 401, and the pager holds 402 pages.
        int lastYearDays = first.getActualMaximum(Calendar.DAY_OF_YEAR);

        HistoryRecordActivity a = open();

        RecyclerView strip = (RecyclerView) a.findViewById(R.id.history_record_date);
        ViewPager pager = (ViewPager) a.findViewById(R.id.history_record_center);
        assertEquals(lastYearDays + now.getActualMaximum(Calendar.DAY_OF_YEAR), strip.getAdapter().getItemCount());
        assertEquals(lastYearDays + now.get(Calendar.DAY_OF_YEAR) - 1, a.todayPosition);
        assertEquals(a.todayPosition + 1, pager.getAdapter().getCount());
        assertEquals(a.todayPosition, pager.getCurrentItem());
    }

    @Test
    public void daysAfterTodayAreNotSelectable() throws Exception {
        // The strip: a later day leaves the pager on today.
        HistoryRecordActivity a = open();
        ViewPager pager = (ViewPager) a.findViewById(R.id.history_record_center);
        // On the year's last day, today is the strip's last item, so the later-day check runs only
        // when a later item exists.
        if (a.todayPosition + 1 < ((RecyclerView) a.findViewById(R.id.history_record_date)).getAdapter().getItemCount()) {
            tapStrip(a, a.todayPosition + 1);
            assertEquals(a.todayPosition, pager.getCurrentItem());
        }

        // The calendar: a day of next month answers the day already chosen.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        Calendar chosen = daysAgo(1);
        final String[] answered = new String[1];
        // The grid is built from yesterday, the first of next month and today as CalendarDate
        // values. Tapping the fifth of next month, which lies after today, must report yesterday's
        // date.
        CalendarView grid = new CalendarView(a, new CalendarView.OnDateClickListener() {
            @Override
            public void onDayClick(CalendarDate date) {
                answered[0] = date.toString();
            }
        }, new HashMap<String, SportDaily>(), new CalendarDate(dayFormat.format(chosen.getTime())),
                new CalendarDate(dayFormat.format(next.getTime())), new CalendarDate(DateUtil.getToday()));
        // A 700 by 600 layout gives 100-pixel cells for tapDay's arithmetic; without it the view
        // has zero size and every tap lands at the origin.
        grid.layout(0, 0, 700, 600);
        tapDay(grid, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 5);
        assertEquals(dayFormat.format(chosen.getTime()), answered[0]);
    }
}
