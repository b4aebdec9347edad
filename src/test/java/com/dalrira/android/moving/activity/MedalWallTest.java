/*
 * Logs a user in, stores one day of 3200 steps and 2000 m, backs it up, and syncs the medal
 * catalogue until version "1" is stored. It then opens MedalActivity and polls its grid until
 * medal 1001 shows as earned, and checks that 1002 does not. Last, it opens TitleActivity and
 * expects the second row to read Level 2 with today's date. Each polling loop sleeps and then
 * idles the main looper, so that results posted there by background work get delivered.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.medal.MedalManager;
import com.dalrira.android.moving.model.MedalBean;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The medal catalogue is synced with its version, and the medal wall marks what the server says the user earned. */
@RunWith(RobolectricTestRunner.class)
public class MedalWallTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void medalWallShowsTheEarnedMedals() throws Exception {
		session.login("medalist");
		MovingDatabase db = MovingDatabase.getInstance(session.app);
		SportDaily today = new SportDaily();
		today.setDate(DateUtil.getToday());
		today.setSteps(10);
		// The day is inserted, then changed and updated, so the stored row holds 3200 steps and
		// 2000 m when backupAll runs.
		db.insertDailySport(today);
		today.setSteps(3200);
		today.setDistance(2000);
		db.updateDailySport(today);
		session.backupAll();

		MedalManager.syncMedals();
		// Up to 2000 passes of 10 ms, about 20 s in all, for the stored medal version to become
		// "1".
		for (int i = 0; i < 2000 && !"1".equals(MovingConfig.getInstance(session.app).getMedalVersion()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1", MovingConfig.getInstance(session.app).getMedalVersion());
		assertFalse(db.getMedals().isEmpty());

		MedalActivity activity = Robolectric.buildActivity(MedalActivity.class).setup().get();
		ListAdapter wall = ((GridView) activity.findViewById(R.id.medal_gv)).getAdapter();
		Map<String, MedalBean> shown = new HashMap<String, MedalBean>();
		// On every pass the id-to-medal map is refilled from the adapter, so it holds the newest
		// items. The loop ends once 1001 is selected or after about 20 s.
		for (int i = 0; i < 2000 && (shown.isEmpty() || !shown.get("1001").selected); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < wall.getCount(); j++) {
				MedalBean medal = (MedalBean) wall.getItem(j);
				shown.put(medal.getMedalId(), medal);
			}
		}
		assertTrue(shown.get("1001").selected);
		assertFalse(shown.get("1002").selected);

		// the title ladder marks the level the 2 km earned (Level 2) with the day it was earned
		final ListView ladder = (ListView) Robolectric.buildActivity(TitleActivity.class).setup().get().findViewById(R.id.title_lv);
		// Index 1 is the second row of the ladder, the row the comment above ties to Level 2.
		Async.until("current title", () -> ((MedalBean) ladder.getAdapter().getItem(1)).getChecked());
		View current = ladder.getAdapter().getView(1, null, ladder);
		assertEquals("Level 2", ((TextView) current.findViewById(R.id.custom_title_cur_tx)).getText().toString());
		// The expected date comes from the test's own clock, so the earned day must be the day the
		// test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) current.findViewById(R.id.custom_title_cur_time)).getText().toString());
	}
}
