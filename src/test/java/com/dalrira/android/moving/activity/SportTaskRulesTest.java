/*
 * Checks the rules a recorded run follows by driving the real task service, the save path and the
 * task screen under Robolectric. Each test starts from reset singletons and a cleared running
 * task. Service tests register a receiver for progress broadcasts, start the service, then feed
 * simulated GPS fixes and read the shared RunningSportTask. Save tests fill a fresh task and read
 * its trail back from MovingDatabase. Screen tests read the command types the activity sends to
 * SportTaskService, in the order it sent them.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.controller.SportTaskController;
import com.dalrira.android.moving.floatwindow.FloatWindowManager;
import com.dalrira.android.moving.location.LocationManager2;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.model.TrackPoint;
import com.dalrira.android.moving.storage.MovingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules a recorded task rests on: the trail drops a speeding fix, a km goal's progress, the
 * trail thinned on save, the end of the 30-minute pause and a run too short to keep.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTaskRulesTest {
	private Application app;
	private ServiceController<SportTaskService> service;
	/**
	 * Every progress value from an onTaskProgress broadcast, in arrival order; the km-goal test
	 * reads only the last one.
	 */
	private final List<Integer> progress = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// Shared instances from an earlier test would carry their database, config, location and
		// controller state into this one. The running task has its own clearInstance, so it is
		// cleared on the next line.
		Singletons.reset(MovingDatabase.class, MovingConfig.class, LocationManager2.class, FloatWindowManager.class,
				SportTaskController.class);
		RunningSportTask.clearInstance();
		app = RuntimeEnvironment.getApplication();
		// Granted up front so the code under test finds fine location already held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Every media source reports a 100 ms duration and no preparation delay, so any sound the
		// code plays has media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() throws Exception {
		// Null when the test never called startService, as in the save and screen tests.
		if (service != null) {
			service.destroy();
		}
		Singletons.reset(LocationManager2.class, FloatWindowManager.class, SportTaskController.class);
	}

	private static void idle(long ms) {
		// Runs the main-thread work that comes due within ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void startService(int runMode) {
		// Registered before the service starts so the earliest progress broadcast is not missed. A
		// progress broadcast without the extra is recorded as -1.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("onTaskProgress".equals(intent.getStringExtra("type"))) {
					progress.add(intent.getIntExtra("progress", -1));
				}
			}
		}, new IntentFilter("com.dalrira.android.moving.receiver.SportTaskReceiver"));
		// Command type 1 is the value the screen sends when a walk starts (see startWalk).
		Intent start = new Intent(app, SportTaskService.class).putExtra("type", 1)
				.putExtra("taskType", AppConstants.MODE_ONE).putExtra("runMode", runMode);
		// create() and startCommand(0, 1) run onCreate and then onStartCommand with start id 1
		// before this returns.
		service = Robolectric.buildService(SportTaskService.class, start).create().startCommand(0, 1);
	}

	/** A GPS fix; the service times fixes by the wall clock, so each waits 0.4 s. */
	private void feed(double latitude, double longitude) throws InterruptedException {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Both timestamps come from the current clocks, so each fix carries the time it was fed.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		Thread.sleep(400);
		// Gives whatever the fix posted to the main thread a second of looper time to run.
		idle(1000);
	}

	/** Eight fixes 3 m apart: seven make the steady start, the eighth extends the trail. */
	private void walkEightFixes() throws InterruptedException {
		for (int i = 0; i < 8; i++) {
			// 0.000027 degrees of latitude is about 3 m, so fix i sits about 3i m north of the
			// first, and the eighth is about 21 m away.
			feed(39.9 + i * 0.000027, 116.4);
		}
	}

	@Test
	public void speedingFixResetsTheTrailWithoutAddingDistance() throws Exception {
		startService(AppConstants.STATUS_ZERO);
		walkEightFixes();
		RunningSportTask run = RunningSportTask.getInstance();
		assertTrue(run.isRunning());
		assertEquals(8, run.getPoints().size());
		// Distance before the jump, to compare after it.
		double before = run.getTotalDistance();

		feed(39.9 + 0.002, 116.4); // about 200 m in under a second, over a run's 10 m/s

		// The jump is rejected: the run leaves its running state, and neither distance nor point
		// count changes.
		assertFalse(run.isRunning());
		assertEquals(before, run.getTotalDistance(), 0.0);
		assertEquals(8, run.getPoints().size());
	}

	@Test
	public void kmGoalProgressIsTheShareOfTheTargetRun() throws Exception {
		// The 1000 m goal is stored before startService, so the config already holds it when the
		// service starts.
		MovingConfig.getInstance(app).setRunModeDistance(1000);
		startService(AppConstants.STATUS_ONE);
		walkEightFixes();
		double metres = RunningSportTask.getInstance().getTotalDistance();
		// About 21 m over the eight fixes; the bound shows the walk was counted at all.
		assertTrue(metres > 20);
		// Progress is the percentage of the 1000 m goal, which is metres / 10. For example, 21 m
		// gives (int) 2.1 = 2.
		assertEquals((int) (metres / 10), (int) progress.get(progress.size() - 1));
	}

	/**
	 * Only the coordinates are set; the other fields keep their defaults.
	 */
	private static TrackPoint point(double latitude, double longitude) {
		TrackPoint point = new TrackPoint();
		point.latitude = latitude;
		point.longitude = longitude;
		return point;
	}

	/**
	 * Each call clears the running task, so trails from earlier calls do not mix in. The start
	 * time is also the key that getSportTrail reads back.
	 */
	private List<TaskTrail> save(long start, TrackPoint fallback, TrackPoint... points) throws Exception {
		RunningSportTask.clearInstance();
		RunningSportTask run = RunningSportTask.getInstance();
		run.setStartTime(start);
		for (TrackPoint point : points) {
			run.addPoint(point);
		}
		Async.saveTask(app, run, fallback);
		// The trail is read straight after saveTask returns, so the test relies on the rows
		// already being stored by then.
		return MovingDatabase.getInstance(app).getSportTrail(start);
	}

	@Test
	public void savedTrailKeepsEndsAndBendsAndFallsBackForFewPoints() throws Exception {
		// A straight stretch north, a turn east, then the end.
		List<TaskTrail> kept = save(1000000L, null, point(39.900, 116.400), point(39.901, 116.400),
				point(39.902, 116.400), point(39.903, 116.400), point(39.903, 116.402), point(39.903, 116.404));
		List<LatLng> path = new ArrayList<LatLng>();
		for (TaskTrail trail : kept) {
			path.add(new LatLng(trail.getLatitude(), trail.getLongitude()));
		}
		// Of six points, four are kept. The second kept point is 39.901, the third is the first
		// step east (116.402) and the last is the end (116.404). The stretch points 39.902 and
		// 39.903 on 116.400 are dropped.
		assertEquals(4, path.size());
		assertEquals(39.901, path.get(1).latitude, 1e-9);
		assertEquals(116.402, path.get(2).longitude, 1e-9);
		assertEquals(116.404, path.get(3).longitude, 1e-9);

		// With only two points, just the fallback point is stored: one row at 39.95.
		List<TaskTrail> few = save(2000000L, point(39.95, 116.45), point(39.900, 116.400), point(39.901, 116.400));
		assertEquals(1, few.size());
		assertEquals(39.95, few.get(0).getLatitude(), 1e-9);
	}

	/** A walk (no mode picker) through its countdown, up to the start command. */
	private SportTaskActivity startWalk() throws InterruptedException {
		Intent fromHome = new Intent(app, SportTaskActivity.class).putExtra("type", AppConstants.MODE_ZERO);
		SportTaskActivity activity = Robolectric.buildActivity(SportTaskActivity.class, fromHome).setup().get();
		// After the countdown, the first command the screen sends is the start command, type 1.
		assertEquals(1, nextCommand());
		RunningSportTask.getInstance().setLevel(AppConstants.LEVEL_ONE);
		return activity;
	}

	/** The next command the screen sent to SportTaskService, -1 when none came. */
	private int nextCommand() throws InterruptedException {
		Intent intent = nextServiceIntent();
		return intent == null ? -1 : intent.getIntExtra("type", -1);
	}

	private Intent nextServiceIntent() throws InterruptedException {
		// Up to 100 polls. Each empty poll sleeps 20 ms of real time and gives 100 ms of looper
		// time, so the wait tops out near 2 s real and 10 s looper time. Intents for other
		// services are consumed and skipped.
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) {
				Thread.sleep(20);
				idle(100);
			} else if (SportTaskService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void walkWithoutCountdownStartsWithTheProfilesStepLength() throws Exception {
		// With the countdown off, the start command is sent during setup.
		MovingConfig.getInstance(app).setSportCountDownOn(false);
		Intent fromHome = new Intent(app, SportTaskActivity.class).putExtra("type", AppConstants.MODE_ZERO);
		Robolectric.buildActivity(SportTaskActivity.class, fromHome).setup();
		Intent start = nextServiceIntent();
		assertEquals(1, start.getIntExtra("type", -1));
		// the default profile is 175 cm tall, so 0.7 m a step
		assertEquals(0.7f, start.getFloatExtra("stepLength", 0f), 1e-4f);
	}

	private void pauseRunsOut() {
		// Stands in for the service's pause tick with no time left, on the action the service
		// broadcasts to.
		Intent tick = new Intent("com.dalrira.android.moving.receiver.SportTaskReceiver")
				.putExtra("type", "onPause").putExtra("remainTime", 0);
		app.sendBroadcast(tick);
		idle(10);
	}

	@Test
	public void pauseLimitSavesALongRunAndStopsAShortOne() throws Exception {
		SportTaskActivity activity = startWalk();
		activity.findViewById(R.id.pause_btn).performClick();
		// Pausing sends command 3.
		assertEquals(3, nextCommand());

		// A run LIMIT_MAX + 30 long makes the expired pause send command 5.
		RunningSportTask.getInstance().setTotalDistance(AppConstants.LIMIT_MAX + 30);
		pauseRunsOut();
		assertEquals(5, nextCommand());

		// A run LIMIT_MAX - 30 long makes the expired pause send command 2 and show the move_tip
		// dialog instead.
		RunningSportTask.getInstance().setTotalDistance(AppConstants.LIMIT_MAX - 30);
		pauseRunsOut();
		assertEquals(2, nextCommand());
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.move_tip), shadowOf(tip).getTitle().toString());
	}

	@Test
	public void shortRunIsDroppedWithoutSaving() throws Exception {
		SportTaskActivity activity = startWalk();
		RunningSportTask.getInstance().setTotalDistance(AppConstants.LIMIT_MAX - 10);
		long now = SystemClock.uptimeMillis();
		// Only a press is dispatched, with no release. The dialog is then polled for up to 50
		// rounds of 100 ms real sleep plus 10 ms of looper time.
		activity.findViewById(R.id.end_btn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog end = null;
		for (int i = 0; i < 50 && end == null; i++) {
			Thread.sleep(100);
			idle(10);
			end = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertNotNull(end);
		assertEquals(activity.getString(R.string.sport_task_short_dialog_msg), shadowOf(end).getMessage().toString());
		// Confirming the short-run message ends the run.
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);

		// The run ends with command 2 and a stopped service. The screen finishes without opening
		// another one, and today's task list stays empty.
		assertEquals(2, nextCommand());
		assertEquals(SportTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(MovingDatabase.getInstance(app).getTodaySportTasks().isEmpty());
	}
}
