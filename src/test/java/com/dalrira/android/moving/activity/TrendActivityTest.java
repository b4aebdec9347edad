/*
 * Checks that TrendActivity's totals and bars are built from the SportDaily rows stored for the
 * chosen period. Rows are written straight into a freshly reset MovingDatabase before the screen
 * opens. The bar values are read by reflection from HistogramView's values field. The week test
 * covers a seven-day window. The month and year test places rows on either side of a month
 * boundary, and its expected values depend on the current date.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.HistogramView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The trend screen's totals and bars come from the stored daily rows of the chosen period. */
@RunWith(RobolectricTestRunner.class)
public class TrendActivityTest {

    @Before
    public void freshDatabase() throws Exception {
        // A fresh database per test keeps rows from other tests out of the totals.
        Singletons.reset(MovingDatabase.class);
    }

    /**
     * Date n days before today in yyyyMMdd form, in the default time zone.
     */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static void store(String date, long steps, long durationMs, double meters, double kcal) {
        SportDaily d = new SportDaily();
        d.setDate(date);
        d.setSteps(steps);
        d.setDuration(durationMs);
        d.setDistance(meters);
        d.setCalories(kcal);
        MovingDatabase.getInstance(RuntimeEnvironment.getApplication()).insertDailySport(d);
    }

    private TrendActivity open() {
        TrendActivity a = Robolectric.buildActivity(TrendActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(TrendActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static long[] bars(TrendActivity a) throws Exception {
        // Reads the bar values that HistogramView holds in its private values field.
        java.lang.reflect.Field f = HistogramView.class.getDeclaredField("values");
        f.setAccessible(true);
        return (long[]) f.get(a.findViewById(R.id.curve_chart));
    }

    @Test
    public void weekShowsTheLastSevenDaysTotals() throws Exception {
        // Only today and six days ago fall in the week; the row from seven days ago is left out.
        store(daysAgo(0), 3000, 30 * 60000L, 2000, 100);
        store(daysAgo(6), 4000, 20 * 60000L, 3000, 150);
        store(daysAgo(7), 9999, 99 * 60000L, 9999, 999);

        TrendActivity a = open();

        // 7000 steps over 7 days average "1000". The week also totals 50 minutes, 5000 m shown as
        // "5.00", and 250 kcal.
        assertEquals("1000", text(a, R.id.average_step_text));
        assertEquals("50", text(a, R.id.sum_time_text));
        assertEquals("5.00", text(a, R.id.sum_distance_text));
        assertEquals("250", text(a, R.id.sum_kalorie_text));
        // Bars run oldest first: six days ago at index 0, today at index 6.
        assertArrayEquals(new long[] {4000, 0, 0, 0, 0, 0, 3000}, bars(a));
        View decor = a.getWindow().getDecorView();
        // Draws the filled screen once to run its drawing code with data; nothing about the output
        // is checked.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void monthAndYearTabsBucketByCalendarMonth() throws Exception {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String firstOfMonth = f.format(first.getTime());
        // One day back from the 1st is the last day of the previous month.
        first.add(Calendar.DATE, -1);
        String lastOfPreviousMonth = f.format(first.getTime());
        store(firstOfMonth, 3100, 0, 1000, 10);
        store(lastOfPreviousMonth, 5000, 0, 4000, 40);
        Calendar now = Calendar.getInstance();
        TrendActivity a = open();

        a.findViewById(R.id.month_text).performClick();
        // The month average divides by the days elapsed so far. For example, on the 10th it is
        // 3100 / 10 = 310.
        assertEquals(String.valueOf(3100 / now.get(Calendar.DAY_OF_MONTH)), text(a, R.id.average_step_text));
        assertEquals("1.00", text(a, R.id.sum_distance_text));
        long[] month = bars(a);
        // One bar per day of the current month, with day 1 at index 0.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), month.length);
        assertEquals(3100, month[0]);

        a.findViewById(R.id.year_text).performClick();
        long[] year = bars(a);
        // One bar per calendar month, indexed by Calendar.MONTH.
        assertEquals(12, year.length);
        int m = now.get(Calendar.MONTH);
        assertEquals(3100, year[m]);
        // The previous month's row counts only when that month is in this year.
        boolean sameYear = m > 0;
        if (sameYear) {
            assertEquals(5000, year[m - 1]);
        }
        assertEquals(sameYear ? "5.00" : "1.00", text(a, R.id.sum_distance_text));
        // The year average divides by the day of the year. For example, on day 40 with the
        // previous month's row it is 8100 / 40 = 202.
        assertEquals(String.valueOf((sameYear ? 8100 : 3100) / now.get(Calendar.DAY_OF_YEAR)),
                text(a, R.id.average_step_text));
    }
}
