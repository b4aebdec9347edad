/*
 * Drives SettingActivity against a ServerSession created before each test and stopped after it.
 * The helpers are pick, which turns a row's wheel dialog to a value and confirms it, summary,
 * which reads a row's text, and serverSettings, which polls the server until the local changes
 * arrive. One test changes the target and the countdown switch, checks both locally and on the
 * server, then logs out and checks the result code, the wiped account and tasks, and a single
 * logout broadcast. The other checks the night-hours summary, the help row, and where the
 * countdown and target wheels open.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.http.a.SettingResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportSettings;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.SettingSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A changed setting is saved and backed up; logout backs up, wipes and reports; the countdown, target and night-hours rows; the help row. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	private SettingActivity open() {
		// Idling after setup runs work posted during start-up before any row is read.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens a row's wheel dialog, turns the wheel to value and confirms; returns the index the wheel opened at. */
	private int pick(SettingActivity activity, int row, String value) {
		activity.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Wheel3DView wheel = (Wheel3DView) dialog.findViewById(R.id.move_choice_value);
		// Taken before the wheel is turned, so the caller can check the index the wheel opened at.
		int opened = wheel.getCurrentIndex();
		// Every matching item is selected. A value missing from the adapter leaves the wheel at
		// its opening index.
		for (int i = 0; i < wheel.getAdapter().getItemCount(); i++) {
			if (value.equals(wheel.getAdapter().getItem(i))) {
				wheel.setCurrentIndex(i);
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm before the caller checks the config or a summary.
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	private String summary(SettingActivity activity, int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.msg_text)).getText().toString();
	}

	/** The settings on the server once the goal (or, with countdownOff, also the countdown switch) has arrived there. */
	private SportSettings serverSettings(QtAccount account, boolean countdownOff) throws Exception {
		// The target is read from the local config. The loop waits until the server's mode equals
		// it.
		int goal = MovingConfig.getInstance(session.app).getDailyWalkTarget();
		SportSettings onServer = null;
		// Up to 100 polls 50 ms apart, about 5 s. Polling goes on while there is no answer, while
		// the server mode differs from the local target, or, with countdownOff, while location is
		// still enabled.
		for (int i = 0; i < 100 && (onServer == null || onServer.getMode() != goal || (countdownOff && onServer.isLocationEnabled())); i++) {
			Thread.sleep(50);
			// ServerSession.await gives back the response to the settings request, which is read
			// as a SettingResponse.
			SettingResponse answer = (SettingResponse) ServerSession.await(HttpClient2.getInstance(session.app)
					.getSettingData(account.getPid(), account.getQ(), account.getT(), null));
			onServer = answer.getSetting();
		}
		return onServer;
	}

	@Test
	public void changedTargetIsBackedUpAndLogoutWipesEverything() throws Exception {
		QtAccount account = session.login("settler");
		SettingActivity activity = open();
		String[] goals = activity.getResources().getStringArray(R.array.move_step_goal);
		// Takes the last goal in move_step_goal.
		String goal = goals[goals.length - 1];
		pick(activity, R.id.modify_sport_target_view, goal);
		MovingConfig config = MovingConfig.getInstance(session.app);
		assertEquals(Integer.parseInt(goal), config.getDailyWalkTarget());
		assertEquals(Integer.parseInt(goal), serverSettings(account, false).getMode());
		// The countdown change is made only after the target's backup has stopped syncing.
		Async.until("settings backup end", () -> !SettingSync.getInstance(session.app).isSyncing());

		// the countdown's switch turns it off, saved and backed up like the target
		View countdownSwitch = activity.findViewById(R.id.sport_countdown_view).findViewById(R.id.switch_view);
		// The switch must be visible before it is clicked.
		assertTrue(countdownSwitch.isShown());
		countdownSwitch.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Turning the countdown off must clear isSportSupported locally, and isLocationEnabled on
		// the server.
		assertFalse(config.isSportSupported());
		assertFalse(serverSettings(account, true).isLocationEnabled());

		// A ten-minute task is stored and looked up by its start time, so that the wipe at logout
		// can be seen.
		SportTask task = new SportTask();
		task.setType(1);
		task.setStartTime(System.currentTimeMillis() - 600000);
		task.setEndTime(System.currentTimeMillis());
		MovingDatabase.getInstance(session.app).insertSportTask(task);
		assertNotNull(MovingDatabase.getInstance(session.app).getSportTaskById(task.getStartTime()));
		activity.findViewById(R.id.logout_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 600 passes of 50 ms, about 30 s, for the logout to finish the screen.
		for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		// The result code the screen must set after logging out.
		assertEquals(100001, shadowOf(activity).getResultCode());
		// After the wipe, the account store reports pid "-1".
		assertEquals("-1", AccountDbHelper.getInstance(session.app).getAccountInfo().getPid());
		assertEquals(null, MovingDatabase.getInstance(session.app).getSportTaskById(task.getStartTime()));
		int logouts = 0;
		for (Intent sent : shadowOf(session.app).getBroadcastIntents()) {
			logouts += "com.dalrira.android.moving.logout".equals(sent.getAction()) ? 1 : 0;
		}
		// Counting rather than ORing makes sure exactly one logout broadcast was sent.
		assertEquals(1, logouts);
	}

	@Test
	public void countdownAndTargetWheelsOpenAtTheCurrentChoice() throws Exception {
		MovingConfig config = MovingConfig.getInstance(session.app);
		// Night hours are stored as hhmm integers: 2105 shows as 21:05, and 640 shows as 6:40
		// after the next-day label.
		config.setSportCountDown(5);
		config.setDailyWalkTarget(12345);
		config.setNightModeStartTime(2105);
		config.setNightModeEndTime(640);
		SettingActivity activity = open();
		assertEquals("21:05--" + activity.getString(R.string.setting_nextday) + "6:40", summary(activity, R.id.night_sport_view));

		// the help row opens its page
		activity.findViewById(R.id.modify_person_safe).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the countdown offers 3..10 s and opens at the stored 5
		assertEquals(2, pick(activity, R.id.sport_countdown_view, "8"));
		assertEquals(8, config.getSportCountDown());
		assertEquals(activity.getString(R.string.setting_sport_count_down_msg, 8), summary(activity, R.id.sport_countdown_view));
		assertEquals(5, pick(activity, R.id.sport_countdown_view, "10"));
		assertEquals(10, config.getSportCountDown());

		// a target missing from move_step_goal opens the wheel at its first entry
		String first = activity.getResources().getStringArray(R.array.move_step_goal)[0];
		String second = activity.getResources().getStringArray(R.array.move_step_goal)[1];
		// 12345 is not in move_step_goal, so the wheel opens at 0. Once the second goal is stored,
		// the next opening is at index 1.
		assertEquals(0, pick(activity, R.id.modify_sport_target_view, second));
		assertEquals(Integer.parseInt(second), config.getDailyWalkTarget());
		assertEquals(1, pick(activity, R.id.modify_sport_target_view, first));
		assertEquals(Integer.parseInt(first), config.getDailyWalkTarget());
	}
}
