/*
 * Drives step data through the real app path and checks where it lands. Counter readings go from
 * the rig's sensor into the step service, then to PedometerManage, then into today's SportDaily
 * and detail rows in MovingDatabase. Direct updateDaily calls check two things: detail rows are
 * kept per time slot, and a backup is asked for as the total grows. A listener pushes each
 * reported total into a queue, and every test waits on that queue before checking the database or
 * the manager's fields. Each test builds a fresh StepRig so the singletons belong to its
 * Application.
 */
package com.dalrira.android.moving.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dalrira.android.moving.algorithm.service.PedometerService;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Step-counter readings through the step service and its broadcast into today's totals. */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
	private StepRig rig;
	/**
	 * Filled from whatever thread notifies the listener, so the test thread reads it with a timed
	 * poll rather than assuming delivery has already happened.
	 */
	private final BlockingQueue<Long> seen = new LinkedBlockingQueue<Long>();
	private final SportDailyListener listener = new SportDailyListener() {
		@Override
		public void onSportDailyChanged(SportDaily daily) {
			seen.add(daily.getSteps());
		}
	};

	@Before
	public void setUp() throws Exception {
		rig = new StepRig();
	}

	/**
	 * Waits up to ten seconds for the next reported total and fails on timeout instead of
	 * returning null.
	 */
	private long nextSeen() throws InterruptedException {
		Long steps = seen.poll(10, TimeUnit.SECONDS);
		assertNotNull(steps);
		return steps;
	}

	@Test
	public void counterReadingsReachTodaysTotalsAndAListener() throws Exception {
		// The first queued start command is the one that starts PedometerService itself, before
		// any listener exists.
		Intent started = rig.runServiceCommands();
		assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());

		PedometerManage.getInstance(rig.app).addListener(listener);
		// Adding a listener makes the app send the service another command, with Action
		// addSensorListener; running it registers the service on the counter sensor.
		assertEquals("addSensorListener", rig.runServiceCommands().getStringExtra("Action"));
		// 1000 is the day's first reading and only sets the baseline, so 1030 yields 30 steps, in
		// the listener, the daily total and the first detail row.
		rig.counterReads(1000);
		rig.counterReads(1030);

		assertEquals(30, nextSeen());
		MovingDatabase db = MovingDatabase.getInstance(rig.app);
		assertEquals(30, db.getDailySport(DateUtil.getToday()).getSteps());
		assertEquals(30, db.getTodayDailyDetails().get(0).getSteps());
	}

	@Test
	public void eachFiveMinutesHoldOneDetailRowWithTheDaysTotals() throws Exception {
		PedometerManage manage = PedometerManage.getInstance(rig.app);
		manage.addListener(listener);
		MovingDatabase db = MovingDatabase.getInstance(rig.app);
		int slot = DateUtil.getMinuteOfDay(System.currentTimeMillis());
		SportDailyDetail earlier = new SportDailyDetail();
		earlier.setDate(DateUtil.getToday());
		// Puts the earlier row five minutes before the current slot, or five after when the day is
		// under five minutes old, so it never shares the current slot.
		earlier.setTime(slot >= 5 ? slot - 5 : slot + 5);
		earlier.setSteps(40);
		db.insertDetail(earlier);

		SportDaily day = db.getDailySport(DateUtil.getToday());
		day.setSteps(120);
		manage.updateDaily(day);
		nextSeen();
		day.setSteps(180);
		manage.updateDaily(day);
		nextSeen();

		List<SportDailyDetail> details = db.getTodayDailyDetails();
		// Two rows remain: the untouched earlier row with 40, and one row for the current slot
		// holding 180, because the 180 update replaced the 120 one in that slot.
		assertEquals(2, details.size());
		for (SportDailyDetail detail : details) {
			assertEquals(detail.getTime() == slot ? 180 : 40, detail.getSteps());
		}
	}

	/**
	 * Polls for up to 200 × 10 ms = 2 s, because lastStepTime is set off the test thread; it is
	 * compared with a step count here, as these tests use it.
	 */
	private void awaitLastSyncAt(PedometerManage manage, long steps) throws InterruptedException {
		for (int i = 0; i < 200 && manage.lastStepTime != steps; i++) {
			Thread.sleep(10);
		}
		assertEquals(steps, manage.lastStepTime);
	}

	@Test
	public void aBackupIsAskedOnTheFirstUpdateThenEach200Steps() throws Exception {
		PedometerManage manage = PedometerManage.getInstance(rig.app);
		manage.addListener(listener);
		SportDaily day = MovingDatabase.getInstance(rig.app).getDailySport(DateUtil.getToday());
		// Trace: 10 is the first update and backs up at 10; 150 and 209 are 140 and 199 past it,
		// so the mark stays 10; 215 is 205 past and backs up; 420 is 205 past 215 and backs up.
		long[] steps = {10, 150, 209, 215, 420};
		long[] lastBackupAt = {10, 10, 10, 215, 420};
		for (int i = 0; i < steps.length; i++) {
			day.setSteps(steps[i]);
			manage.updateDaily(day);
			nextSeen();
			awaitLastSyncAt(manage, lastBackupAt[i]);
		}
	}
}
