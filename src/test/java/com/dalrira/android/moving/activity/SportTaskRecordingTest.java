/*
 * Replays a run the way Home's float menu starts one. SportTaskActivity's start button sends
 * commands that deliverCommands passes to SportTaskService by hand. Twenty GPS fixes about 3 m
 * apart are then fed in with real and simulated time between them. The test locks the screen,
 * slides to unlock, holds End and confirms finishing. It then reads the saved task through the
 * detail intent and expects the distance summed from the fixes, plus a trail. setUp and tearDown
 * reset the shared singletons so each test builds them from its own Application.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.controller.SportTaskController;
import com.dalrira.android.moving.floatwindow.FloatWindowManager;
import com.dalrira.android.moving.location.LocationManager2;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.storage.MovingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * A run started as Home's float menu starts it: mode picker, countdown, SportTaskService fed GPS
 * fixes one a second (the first one centres the map), Lock, the slider slid, End held, finish
 * confirmed; the task is saved with the fixes' distance and its trail, and the detail screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTaskRecordingTest {
	private ServerSession session;
	private Application app;
	private ServiceController<SportTaskService> service;
	/**
	 * Grows with each delivered command, so every startCommand gets a new start id.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		app = session.app;
		// These singletons are rebuilt from this test's Application instead of one left by an
		// earlier test.
		Singletons.reset(LocationManager2.class, FloatWindowManager.class, SportTaskController.class);
		RunningSportTask.clearInstance();
		// Fine location is granted so the service can take GPS fixes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The raw sounds play as short clips.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() throws Exception {
		// The service exists only if a command was delivered.
		if (service != null) {
			service.destroy();
		}
		session.stop();
		// Later tests get these singletons made from their own Application.
		Singletons.reset(LocationManager2.class, FloatWindowManager.class, SportTaskController.class);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks that fall due, so countdowns
		// and delayed posts fire without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Hands the commands the screen sent to the service, as the system would. */
	private int deliverCommands() {
		int type = -1;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (!SportTaskService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			type = intent.getIntExtra("type", -1);
			if (service == null) {
				service = Robolectric.buildService(SportTaskService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		return type;
	}

	/**
	 * Accuracy is 5 m, and both timestamps come from the current clocks, so the fix reads as
	 * fresh.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Drags the unlock slider to its end through the window, as a finger would. */
	private static void slide(View slider) {
		View root = slider.getRootView();
		int[] at = new int[2];
		slider.getLocationInWindow(at);
		// The touch starts 2 px past the slider's left padding, inside the slider.
		float x = at[0] + slider.getResources().getDimensionPixelSize(R.dimen.slider_padding_left) + 2;
		float y = at[1] + slider.getHeight() / 2f;
		// The slider must be shown, and its middle must lie inside the window, or the touch would
		// miss it.
		assertTrue(slider.isShown() && y < root.getHeight());
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving one root width to the right carries the drag past the slider's end. The UP at the
		// same point ends the gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + root.getWidth(), y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + root.getWidth(), y, 0));
	}

	@Test
	public void runFromHomeMenuIsSavedWithTheDistanceOfItsFixes() throws Exception {
		Intent fromHome = new Intent(app, SportTaskActivity.class).putExtra("type", AppConstants.MODE_ONE);
		ActivityController<SportTaskActivity> screen = Robolectric.buildActivity(SportTaskActivity.class, fromHome).setup();
		SportTaskActivity activity = screen.get();
		activity.findViewById(R.id.mode_start_btn).performClick();
		int started = -1;
		// Up to 100 passes, each 100 ms of simulated time, until a command reaches the service.
		// The first command must have type 1.
		for (int i = 0; i < 100 && started == -1; i++) {
			idle(100);
			started = deliverCommands();
		}
		assertEquals(1, started);

		LocationManager gps = app.getSystemService(LocationManager.class);
		double latitude = 39.9042, longitude = 116.4074;
		double expected = 0;
		LatLng last = null;
		for (int i = 0; i < 20; i++) {
			// Each step adds 0.000027° of latitude, about 3 m. Twenty fixes give 19 steps, close
			// to 57 m, summed with AMapUtils.
			LatLng here = new LatLng(latitude + i * 0.000027, longitude);
			if (last != null) {
				expected += AMapUtils.calculateLineDistance(last, here);
			}
			last = here;
			shadowOf(gps).simulateLocation(fix(here.latitude, here.longitude));
			// The service times fixes by the wall clock: 3 m in 0.4 s is under a run's 10 m/s.
			Thread.sleep(400);
			// Each fix is followed by one second of simulated looper time.
			idle(1000);
		}
		// The planned route must be longer than AppConstants.LIMIT_MAX.
		assertTrue(expected > AppConstants.LIMIT_MAX);
		// no stored position: the task's first fix placed the start marker
		assertTrue(activity.locationStarted);

		View lock = activity.findViewById(R.id.lock_layout);
		activity.findViewById(R.id.lock_btn).performClick();
		idle(1000);
		// After Lock, the lock layout has moved down by at least its own height.
		assertTrue(lock.getTranslationY() >= lock.getHeight());
		slide(activity.findViewById(R.id.sliding_view));
		idle(1000);
		assertEquals(0f, lock.getTranslationY(), 0.5f);
		assertEquals(0f, activity.findViewById(R.id.sport_msg_layout).getTranslationY(), 0.5f);

		View end = activity.findViewById(R.id.end_btn);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so End stays held. The loop waits up to about 5 s of real time
		// for the finish dialog.
		end.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog finish = null;
		for (int i = 0; i < 50 && finish == null; i++) {
			Thread.sleep(100);
			idle(10);
			finish = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertNotNull(finish);
		assertEquals(activity.getString(R.string.sport_task_finish_dialog_msg),
				shadowOf(finish).getMessage().toString());
		finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// Confirming the finish must send a type 5 command to the service.
		assertEquals(5, deliverCommands());

		Intent detail = null;
		for (int i = 0; i < 100 && detail == null; i++) {
			Thread.sleep(50);
			idle(10);
			detail = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(detail);
		assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the task id, with -1 if it is missing, and the saved task is
		// read with it.
		long taskId = detail.getLongExtra(AppConstants.TASK_ID_KEY, -1L);
		SportTask saved = MovingDatabase.getInstance(app).getSportTaskById(taskId);
		assertNotNull(saved);
		assertEquals(AppConstants.MODE_ONE, saved.getType());
		// The saved distance must be within 0.5 m of the sum of the segments.
		assertEquals(expected, saved.getSumDistance(), 0.5);
		// At least two trail points must be stored for the task.
		assertTrue(MovingDatabase.getInstance(app).getSportTrail(taskId).size() >= 2);
	}
}
