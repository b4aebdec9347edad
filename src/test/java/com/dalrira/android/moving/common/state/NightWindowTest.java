/*
 * Checks MovingConfig.isInNightMode without waiting for real time. It moves the JVM default time
 * zone so the local clock reads a chosen hour, sets the window's start and end, and asks whether
 * it is night. The cases cover a window inside one day, one that spans midnight, and switching
 * night sport off. The original time zone is restored after each test, because the change affects
 * the whole process.
 */
package com.dalrira.android.moving.common.state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrira.android.moving.algorithm.Singletons;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The night window of MovingConfig.isInNightMode, within a day and across midnight. */
@RunWith(RobolectricTestRunner.class)
public class NightWindowTest {
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	/** Moves the default time zone so that the local clock now reads hour:xx. */
	private static void atHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: at 20:xx UTC, hour 3 gives (3 − 20) % 24 = −17, then (−17 + 24) % 24 = 7, so
		// GMT+07:00. At 05:xx UTC, hour 23 gives 18, which is over 12, so −6 and GMT-06:00.
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		if (offset > 12) {
			offset -= 24;
		}
		// %+03d always writes a sign and two digits, as in +07 or -06.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	private static boolean nightAt(MovingConfig config, int hour, int start, int end) {
		atHour(hour);
		config.setNightModeStartTime(start);
		config.setNightModeEndTime(end);
		return config.isInNightMode();
	}

	@Test
	public void windowWithinADayAndAcrossMidnight() throws Exception {
		Singletons.reset(MovingConfig.class);
		MovingConfig config = MovingConfig.getInstance(RuntimeEnvironment.getApplication());
		config.setNightSportOn(true);
		assertTrue(nightAt(config, 3, 100, 500));
		assertFalse(nightAt(config, 12, 100, 500));
		// 2200 to 700 spans midnight, so both 23 and 2 count as night and 12 does not.
		assertTrue(nightAt(config, 23, 2200, 700));
		assertTrue(nightAt(config, 2, 2200, 700));
		assertFalse(nightAt(config, 12, 2200, 700));
		// switching night sport off ends night mode at once
		atHour(23);
		config.setNightSportOn(false);
		assertFalse(config.isInNightMode());
	}
}
