/*
 * Robolectric tests for the ongoing step notification, posted with id 0, whose tv_step text is
 * read back by inflating its RemoteViews. The first test turns the screen on, which must issue an
 * addSensorListener service command. Counter readings of 1000, 1030 and 1075 must then show as 30
 * and 75 steps, and turning the screen off must issue removeSensorListener. The second test stores
 * 500 steps for today and sends the notification and notify_show broadcasts. These must post
 * nothing and start no service command while a SportTaskService is listed as running or the
 * screen-effect setting is off. Once neither holds, firing the scheduled repeating alarm must show
 * 500.
 */
package com.dalrira.android.moving.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.StepRig;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The ongoing step notification, driven by screen events and the 10-minute alarm. */
@RunWith(RobolectricTestRunner.class)
public class StepNotificationTest {
	/**
	 * Created fresh by setUp for each test; its app is the Context through which every broadcast,
	 * service command and system manager lookup goes.
	 */
	private StepRig rig;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		rig = new StepRig();
		notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The screen-effect setting starts on for every test; the second test turns it off to
		// check that it alone keeps the notification away.
		MovingConfig.getInstance(rig.app).setScreenEffectOpen(true);
	}

	private void broadcast(String action) {
		rig.app.sendBroadcast(new Intent(action));
		// sendBroadcast only queues delivery, so idling the main looper runs the receivers before
		// this returns and their effects can be checked at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The steps the posted notification shows, or null when none is posted. */
	private String shownSteps() {
		// The shadow returns the notification posted with id 0 and a null tag. Its content view is
		// inflated into a throwaway FrameLayout only to read the text of tv_step.
		Notification n = shadowOf(notifications).getNotification(0);
		if (n == null) {
			return null;
		}
		return ((TextView) n.contentView.apply(rig.app, new FrameLayout(rig.app)).findViewById(R.id.tv_step)).getText().toString();
	}

	private void awaitShownSteps(String steps) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, because the step update reaches the
		// notification asynchronously. On timeout the assert below reports the last value shown.
		for (int i = 0; i < 500 && !steps.equals(shownSteps()); i++) {
			Thread.sleep(10);
		}
		assertEquals(steps, shownSteps());
	}

	@Test
	public void onTheLockScreenStepsUpdateTheNotificationUntilTheScreenGoesOff() throws Exception {
		// Drains the commands queued so far, so the next call returns the command caused by the
		// screen-on broadcast.
		rig.runServiceCommands();
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals("addSensorListener", rig.runServiceCommands().getStringExtra("Action"));
		// The first reading sets the baseline: 1030 - 1000 gives 30 and 1075 - 1000 gives 75, so
		// the notification shows steps since the first reading, not the raw counter value.
		rig.counterReads(1000);
		rig.counterReads(1030);
		awaitShownSteps("30");
		rig.counterReads(1075);
		awaitShownSteps("75");

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals("removeSensorListener", rig.runServiceCommands().getStringExtra("Action"));
	}

	@Test
	public void theTenMinuteAlarmShowsTodayOnlyWhileTheSettingIsOnAndNoTaskRuns() throws Exception {
		MovingDatabase db = MovingDatabase.getInstance(rig.app);
		PedometerManage.getInstance(rig.app);
		// Today's row gets 500 steps, the value the alarm must show at the end of the test.
		SportDaily today = db.getDailySport(DateUtil.getToday());
		today.setSteps(500);
		db.updateDailySport(today);
		rig.runServiceCommands();

		ActivityManager.RunningServiceInfo task = new ActivityManager.RunningServiceInfo();
		task.service = new ComponentName(rig.app, "com.dalrira.android.moving.algorithm.service.SportTaskService");
		// ActivityManager now lists a service with SportTaskService's class name as running.
		// Neither broadcast may then post a notification or issue a service command.
		shadowOf((ActivityManager) rig.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(task));
		broadcast("com.dalrira.android.moving.notification");
		broadcast("com.dalrira.android.moving.notify_show");
		assertNull(shownSteps());
		// Null means no service command was issued.
		assertNull(rig.runServiceCommands());

		shadowOf((ActivityManager) rig.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		// With the task gone but the setting off, both broadcasts must still do nothing, so each
		// condition blocks the notification on its own.
		MovingConfig.getInstance(rig.app).setScreenEffectOpen(false);
		broadcast("com.dalrira.android.moving.notification");
		broadcast("com.dalrira.android.moving.notify_show");
		assertNull(shownSteps());
		assertNull(rig.runServiceCommands());

		MovingConfig.getInstance(rig.app).setScreenEffectOpen(true);
		// The alarm is scheduled directly. The loop finds it by its intent action, checks the
		// 10-minute repeat (10 * 60 * 1000 = 600000 ms) and fires its PendingIntent as the alarm
		// would.
		SportUtil.scheduleNotificationAlarm(rig.app);
		AlarmManager alarms = (AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if ("com.dalrira.android.moving.notification".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertEquals(10 * 60 * 1000L, alarm.getIntervalMs());
				alarm.operation.send();
			}
		}
		// send() only queues the broadcast; idling delivers it before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("500", shownSteps());
	}
}
