/*
 * Checks that a run saved through Async.saveTask reaches the test server and opens in
 * TaskDetailActivity. Each test logs in on a fresh ServerSession and saves a fixed 1.5 km,
 * 10-minute run whose start time serves as the task id. It then polls the real clock and the main
 * looper until the asynchronous backup, loading or dialogs catch up. One test reads the detail
 * screen's stats and deletes the run. The other opens the screen as if arriving from a run and
 * taps the medal dialog's share targets.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.WBShareActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.http.a.SportTaskListResponse;
import com.dalrira.android.moving.controller.SportTaskController;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.TrackPoint;
import com.dalrira.android.moving.storage.MovingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A finished run, saved and backed up as the task service saves it, opens in the detail screen
 * with its stats and trail; delete removes it on the server, then locally, and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
	private ServerSession session;
	private Application app;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		app = session.app;
		// Resets the controller and clears the running task, so saveRun fills an empty task.
		Singletons.reset(SportTaskController.class);
		RunningSportTask.clearInstance();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() throws Exception {
		session.stop();
		Singletons.reset(SportTaskController.class);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private int tasksOnServer(QtAccount account) throws Exception {
		SportTaskListResponse answer = (SportTaskListResponse) ServerSession.await(HttpClient2.getInstance(app)
				.getSportTasks(account.getPid(), account.getQ(), account.getT(), 0, 100, 0, null));
		// A nonzero response code fails the test at this point.
		assertEquals(0, answer.getCode());
		return answer.getCount();
	}

	/** A 1.5 km run of 10 minutes along a bent line, saved through the controller. */
	private long saveRun() throws InterruptedException {
		RunningSportTask run = RunningSportTask.getInstance();
		// Starting ten minutes ago makes the run end now.
		long start = System.currentTimeMillis() - 600000;
		run.setStartTime(start);
		run.setEndTime(start + 600000);
		run.setTaskType(AppConstants.MODE_ONE);
		run.setLevel(AppConstants.LEVEL_TWO);
		run.setTotalTime(600000);
		run.setTotalDistance(1500);
		run.setCalorie(98);
		double[][] path = {{39.9000, 116.4000}, {39.9030, 116.4000}, {39.9060, 116.4010}, {39.9060, 116.4060},
				{39.9040, 116.4100}};
		for (int i = 0; i < path.length; i++) {
			TrackPoint point = new TrackPoint();
			point.latitude = path[i][0];
			point.longitude = path[i][1];
			// Five points 150 s apart span exactly the 600 s of the run.
			point.time = start + i * 150000;
			run.addPoint(point);
		}
		Async.saveTask(app, run, null);
		// The start time is the id that the detail screen and getSportTrail look the run up by.
		return start;
	}

	@Test
	public void savedRunShowsItsStatsAndTrailAndDeleteRemovesItEverywhere() throws Exception {
		QtAccount account = session.login("detail-runner");
		long taskId = saveRun();
		// The backup reaches the server asynchronously, so this polls up to 100 times at 100 ms.
		for (int i = 0; i < 100 && tasksOnServer(account) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, tasksOnServer(account));

		Intent open = new Intent(app, TaskDetailActivity.class);
		BundleUtil.putIntentLong(open, AppConstants.TASK_ID_KEY, taskId);
		BundleUtil.putIntentInt(open, AppConstants.TASK_TYPE_KEY, AppConstants.MODE_ONE);
		BundleUtil.putIntentString(open, AppConstants.TASK_ADDRESS_KEY, "");
		TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
		TextView distance = (TextView) detail.findViewById(R.id.dinstance_text);
		// 1500 m shows as "1.50" km and 600000 ms as "10" minutes. 1.5 km in a sixth of an hour
		// gives "9.0" km/h.
		for (int i = 0; i < 100 && !"1.50".equals(distance.getText().toString()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("1.50", distance.getText().toString());
		assertEquals("10", ((TextView) detail.findViewById(R.id.time_first_text)).getText().toString());
		assertEquals("9.0", ((TextView) detail.findViewById(R.id.speed_tv)).getText().toString());
		assertEquals("98", ((TextView) detail.findViewById(R.id.calorie_text)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.no_trail_tip).getVisibility());
		// The five-point bent path keeps at least three points once stored.
		assertTrue(MovingDatabase.getInstance(app).getSportTrail(taskId).size() >= 3);

		detail.findViewById(R.id.move_header_delete).performClick();
		// Deleting waits on the server before the screen closes, so this polls until the screen is
		// finishing.
		for (int i = 0; i < 100 && !detail.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(detail.isFinishing());
		// Afterwards the server count is 0, and neither the task row nor its trail is left
		// locally.
		assertEquals(0, tasksOnServer(account));
		assertNull(MovingDatabase.getInstance(app).getSportTaskById(taskId));
		assertTrue(MovingDatabase.getInstance(app).getSportTrail(taskId).isEmpty());
	}

	@Test
	public void newMedalAfterARunSharesToTheTappedTarget() throws Exception {
		session.login("medal-runner");
		long taskId = saveRun();
		Intent open = new Intent(app, TaskDetailActivity.class);
		BundleUtil.putIntentLong(open, AppConstants.TASK_ID_KEY, taskId);
		BundleUtil.putIntentInt(open, AppConstants.TASK_TYPE_KEY, AppConstants.MODE_ONE);
		// Opening from "sportTask" is the path after a run, which leads to the medal dialog.
		BundleUtil.putIntentString(open, AppConstants.KEY_FROM, "sportTask");
		TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
		// medalView stays null until the dialog is built, so this polls up to 200 times at 20 ms.
		for (int i = 0; i < 200 && detail.medalView == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(detail.medalView != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("First Run", ((TextView) detail.medalView.findViewById(R.id.gain_name_text)).getText().toString());

		// The weibo target starts WBShareActivity; the qq target below ends in the share_succeed
		// toast.
		detail.medalView.findViewById(R.id.custom_share_weibo).performClick();
		Intent weibo = null;
		for (int i = 0; i < 100 && weibo == null; i++) {
			Thread.sleep(20);
			idle();
			weibo = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());

		detail.medalView.findViewById(R.id.custom_share_qq).performClick();
		String toast = null;
		for (int i = 0; i < 100 && toast == null; i++) {
			Thread.sleep(20);
			idle();
			toast = ShadowToast.getTextOfLatestToast();
		}
		assertEquals(detail.getString(R.string.share_succeed), toast);
	}
}
