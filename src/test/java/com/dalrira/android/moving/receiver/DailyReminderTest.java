/*
 * Checks the daily reminder from start to end. scheduleDailyAlarm sets a repeating alarm, and the
 * test picks out the one aimed at SportAlarmReceiver. Firing its PendingIntent and idling the main
 * looper makes the receiver post notification 100001 with the reminder text and auto-cancel.
 * Sending that notification's content intent then starts HomeActivity.
 */
package com.dalrira.android.moving.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalrira.android.moving.activity.HomeActivity;
import com.dalrira.android.moving.common.state.SportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily alarm posts the exercise reminder, and tapping it opens Home. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

	@Test
	public void theDailyAlarmPostsAReminderThatOpensHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SportUtil.scheduleDailyAlarm(app, 8, 30);
		ScheduledAlarm alarm = null;
		// Other alarms may be scheduled; only the one whose saved intent has the receiver's action
		// is kept, and the last such match wins.
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if ("com.dalrira.android.moving.receiver.SportAlarmReceiver".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarm = a;
			}
		}
		// A one-day interval means the reminder repeats every day at the same time.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Sending the PendingIntent queues the broadcast; idling the looper delivers it to the
		// receiver.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100001);
		assertEquals("Time for your daily exercise", shadowOf(reminder).getContentText());
		// Auto-cancel makes a tap dismiss the reminder.
		assertEquals(Notification.FLAG_AUTO_CANCEL, reminder.flags & Notification.FLAG_AUTO_CANCEL);

		reminder.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The next started activity is the one the tap opened.
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
