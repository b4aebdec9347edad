/*
 * Stores today's minute details, opens HomeShareActivity with a SportDaily bundle as extras, and
 * waits until the start-time label fills. It then reads the shown texts and, by reflection, the
 * bar chart's values array. Share clicks are checked by polling the session server's recorded
 * shares; the Weibo share needs WBShareActivity built from the intent the card starts.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.WBShareActivity;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomBarChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The home share card shows the totals Home hands over and today's details as 40 bars; a QQ share
 * through the QQ or Weibo stand-in is recorded on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShareActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private void detail(int minute, long runningSteps) {
        SportDailyDetail d = new SportDailyDetail();
        d.setDate(DateUtil.getToday());
        d.setTime(minute);
        // Steps are the running total up to that minute, and the bars take differences between
        // successive details, as 500, 800, 1000 giving 500, 300, 200 shows.
        d.setSteps(runningSteps);
        MovingDatabase.getInstance(session.app).insertDetail(d);
    }

    private HomeShareActivity open(SportDaily today) {
        Intent intent = new Intent(session.app, HomeShareActivity.class);
        BundleUtil.putIntentExtras(intent, today.toBundle());
        HomeShareActivity a = Robolectric.buildActivity(HomeShareActivity.class, intent).setup().get();
        // The day's details load on an AsyncTask thread; wait for its result on the main thread.
        for (int i = 0; i < 500 && text(a.getWindow().getDecorView(), R.id.share_center_start_time).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return a;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static long[] bars(HomeShareActivity a) throws Exception {
        // The values field is read by reflection, so renaming it in CustomBarChart breaks both
        // tests.
        Field f = CustomBarChart.class.getDeclaredField("values");
        f.setAccessible(true);
        return (long[]) f.get(a.findViewById(R.id.share_center_one_iv));
    }

    private static boolean waitFor(ServerSession s, String way) throws InterruptedException {
        // Polls about five seconds for the share type to appear among the server's recorded
        // shares. It returns false instead of failing so the caller's assert names the step.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (s.server.shares().contains(way)) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void cardShowsTodayAndQqShareIsRecorded() throws Exception {
        session.login("share-user");
        // 38 details 5 minutes apart from 8:00, each adding 100 steps.
        for (int i = 0; i < 38; i++) {
            // Detail i sits at minute 480 + 5i with 100(i + 1) steps, so the last one is at minute
            // 665, 11:05am, with 3800 steps, and the bars add up to that total.
            detail(480 + 5 * i, 100 * (i + 1));
        }
        SportDaily today = new SportDaily();
        today.setDate(DateUtil.getToday());
        today.setSteps(3800);
        today.setDistance(2540);
        today.setCalories(120.4);

        HomeShareActivity a = open(today);

        assertEquals("3800", text(a.getWindow().getDecorView(), R.id.share_center_one_tv));
        // 2540 meters show as 2.54, and 120.4 kcal as 120.
        assertEquals("2.54", text(a.findViewById(R.id.share_center_des_left), R.id.share_type_key));
        assertEquals("120", text(a.findViewById(R.id.share_center_des_right), R.id.share_type_key));
        assertEquals("8:00am", text(a.getWindow().getDecorView(), R.id.share_center_start_time));
        assertEquals("11:05am", text(a.getWindow().getDecorView(), R.id.share_center_end_time));
        long[] bars = bars(a);
        assertEquals(40, bars.length);
        long sum = 0;
        for (long b : bars) {
            sum += b;
        }
        assertEquals(3800, sum);

        a.findViewById(R.id.custom_share_qq).performClick();

        assertTrue(waitFor(session, "QQ"));

        // Weibo answers through the app's WBShareActivity.
        a.findViewById(R.id.custom_share_weibo).performClick();
        // Clicking Weibo starts an activity whose intent is handed to WBShareActivity, which
        // completes the share.
        Intent answer = shadowOf(a).getNextStartedActivity();
        Robolectric.buildActivity(WBShareActivity.class, answer).setup();
        assertTrue(waitFor(session, "WEIBO"));
    }

    @Test
    public void fewDetailsFallIntoTheirOwnBars() throws Exception {
        // A span under 76 minutes gives each minute its own bar; minutes past bar 39 go into the last.
        detail(600, 500);
        // Counting from minute 600, the detail at 610 adds 300 in bar 10. The one at 660, which
        // would be bar 60, adds its 200 to bar 39.
        detail(610, 800);
        detail(660, 1000);
        SportDaily today = new SportDaily();
        today.setSteps(1000);

        long[] bars = bars(open(today));

        long[] expected = new long[40];
        expected[0] = 500;
        expected[10] = 300;
        expected[39] = 200;
        assertArrayEquals(expected, bars);
    }
}
