/*
 * Runs SyncAgent backups and restores against a ServerSession created for each test and stopped
 * afterwards. Listener turns the agent's callbacks for SyncType.ALL into a latch released by
 * onError, which carries the final status, so each test blocks until the whole sync ends. The
 * first test stores a day, a task with two trail points and a walk target, and backs them up. It
 * then wipes the database, settings and account, logs the same user in again and restores,
 * expecting every item back. The second checks that the only-WLAN setting makes an unforced backup
 * fail and leave the task unsynced, while a forced backup uploads it.
 */
package com.dalrira.android.moving.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Backup to the replacement server and restore after a wipe and a new login. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
	}

	@After
	public void tearDown() {
		// Stopped after every test, even a failing one, so no session outlives its test.
		session.stop();
	}

	/** Collects what SyncAgent reports for ALL. */
	static class Listener extends SyncCallback {
		final CountDownLatch end = new CountDownLatch(1);
		volatile boolean started;
		/**
		 * Stays -1 until onError runs. onError doubles as the end signal, so both DONE and FAILED
		 * arrive here as the error value. The fields are volatile because the callbacks may run on
		 * another thread.
		 */
		volatile int error = -1;

		@Override
		public void onStart(int syncType) {
			// Other sync types report through the same callbacks; only ALL counts, so a partial
			// sync cannot end the wait early.
			if (syncType == SyncType.ALL) {
				started = true;
			}
		}

		@Override
		public void onComplete(int syncType, int result, String msg) {
		}

		@Override
		public void onError(int syncType, int error, String msg) {
			if (syncType == SyncType.ALL) {
				this.error = error;
				end.countDown();
			}
		}

		void awaitEnd(int expected) throws InterruptedException {
			// await returns false after 30 seconds, which fails the test instead of hanging it.
			// started then confirms that onStart(ALL) came before the end.
			assertTrue(end.await(30, TimeUnit.SECONDS));
			assertTrue(started);
			assertEquals(expected, error);
		}
	}

	/**
	 * The task's start time doubles as its id: the trail points refer to it through
	 * setTaskId(start), and callers look the task up by the returned value. For a start T the task
	 * ends at T + 600000 (ten minutes), and its points carry sum times T and T + 300000.
	 */
	private long saveTask(MovingDatabase db, long start) {
		SportTask task = new SportTask();
		task.setType(1);
		task.setStartTime(start);
		task.setEndTime(start + 600000);
		task.setSumTime(600000);
		task.setSumStep(1500);
		task.setSumDistance(1800.5);
		task.setCalorie(96);
		db.insertSportTask(task);
		List<TaskTrail> trail = new ArrayList<TaskTrail>();
		for (int i = 0; i < 2; i++) {
			TaskTrail point = new TaskTrail();
			point.setTaskId(start);
			point.setLatitude(39.9 + i * 0.001);
			point.setLongitude(116.4);
			point.setSumTime(start + i * 300000);
			trail.add(point);
		}
		db.insertTrailPoints(trail);
		return start;
	}

	@Test
	public void backupAllThenRestoreAllAfterWipeAndLogin() throws Exception {
		session.login("walker");
		MovingDatabase db = MovingDatabase.getInstance(session.app);
		MovingConfig config = MovingConfig.getInstance(session.app);
		// today's steps as the step counter writes them: the day row, then the minute's detail
		SportDaily today = new SportDaily();
		today.setDate(DateUtil.getToday());
		today.setSteps(10);
		db.insertDailySport(today);
		// The restore must later return this updated 3200, not the 10 first inserted.
		today.setSteps(3200);
		today.setDistance(2400.5);
		today.setCalories(120);
		today.setDuration(1800000);
		db.updateDailySport(today);
		long taskId = saveTask(db, System.currentTimeMillis() - 3600000);
		config.setDailyWalkTarget(8000);

		Listener backup = new Listener();
		SyncAgent.getInstance(session.app).backupAll2(false, backup);
		backup.awaitEnd(SyncType.DONE);
		// After the backup nothing may be left unsynced: no task marked NOT_SYNCED and no daily
		// detail with sync type "0".
		assertTrue(db.getSportTasksBySyncType(SyncType.NOT_SYNCED).isEmpty());
		assertTrue(db.getDailySportDetailsBySyncType("0").isEmpty());

		// a clean install: local data, settings and account gone, then the same user logs in
		db.deleteAll();
		// Clearing this preferences file also drops the 8000 target, so reading it back later
		// shows that the restore brought it back.
		session.app.getSharedPreferences("moving_config", 0).edit().clear().commit();
		AccountDbHelper.getInstance(session.app).clearAccountInfo();
		session.login("walker");

		Listener restore = new Listener();
		SyncAgent.getInstance(session.app).restoreAll(true, restore);
		restore.awaitEnd(SyncType.DONE);
		SportDaily day = db.getDailySport(DateUtil.getToday());
		assertNotNull(day);
		assertEquals(3200, day.getSteps());
		// Today's first detail must also hold 3200, so the restore rebuilds the detail rows and
		// not only the day row.
		assertEquals(3200, db.getTodayDailyDetails().get(0).getSteps());
		assertNotNull(db.getSportTaskById(taskId));
		assertEquals(2, db.getSportTrail(taskId).size());
		assertEquals(8000, config.getDailyWalkTarget());
	}

	@Test
	public void onlyWlanSyncRefusesAMeteredNetworkUnlessForced() throws Exception {
		session.login("rider");
		MovingDatabase db = MovingDatabase.getInstance(session.app);
		saveTask(db, System.currentTimeMillis() - 7200000);
		// Robolectric's default network: mobile data active, Wi-Fi not connected
		MovingConfig.getInstance(session.app).setOnlyWlanSync(true);

		Listener refused = new Listener();
		SyncAgent.getInstance(session.app).backupAll2(false, refused);
		refused.awaitEnd(SyncType.FAILED);
		// The refused backup must leave the task still marked NOT_SYNCED.
		assertEquals(1, db.getSportTasksBySyncType(SyncType.NOT_SYNCED).size());

		Listener forced = new Listener();
		// true forces the backup past the only-WLAN check on the same metered network.
		SyncAgent.getInstance(session.app).backupAll2(true, forced);
		forced.awaitEnd(SyncType.DONE);
		assertTrue(db.getSportTasksBySyncType(SyncType.NOT_SYNCED).isEmpty());
	}
}
