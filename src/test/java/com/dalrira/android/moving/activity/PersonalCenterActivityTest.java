/*
 * Logs a user in, saves today's sport with 5000 m, 120 kcal and 7,200,000 ms, and backs it up. It
 * then opens the personal centre, which must show these totals. The test waits for the calories
 * text and then reads distance and time, expecting them to be filled in by then.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal centre shows the totals the server adds up from the backed-up days. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		session.login("centre-user");
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void showsTheServerTotals() throws Exception {
		MovingDatabase db = MovingDatabase.getInstance(session.app);
		SportDaily today = new SportDaily();
		today.setDate(DateUtil.getToday());
		today.setSteps(10);
		db.insertDailySport(today);
		today.setSteps(7000);
		today.setDistance(5000);
		today.setCalories(120);
		today.setDuration(7200000);
		// An insert followed by an update, so the stored row holds the final values before
		// backupAll.
		db.updateDailySport(today);
		session.backupAll();

		final PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		final TextView kcal = (TextView) screen.findViewById(R.id.person_info_calories);
		Async.until("totals", () -> "120".equals(kcal.getText().toString()));
		// 5000 m is expected to show as "5".
		assertEquals("5", ((TextView) screen.findViewById(R.id.person_info_distance)).getText().toString());
		// 7,200,000 ms is 2 hours, and this field is expected to show "2".
		assertEquals("2", ((TextView) screen.findViewById(R.id.person_info_minute)).getText().toString());
	}
}
