/*
 * Opens NightSportActivity with night sport turned off and checks that its switch starts unchecked
 * and that checking it turns the stored setting on. Then it opens KeyguardActivity and checks that
 * its window asks to show over the lock screen and turn the screen on, and that the activity is
 * not finishing.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.common.state.MovingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The night-sport screen and the keyguard screen open when started by intent. */
@RunWith(RobolectricTestRunner.class)
public class NightKeyguardScreensTest {

	@Test
	public void nightSportAndKeyguardOpenByIntent() throws Exception {
		// Resetting the singleton makes getInstance build MovingConfig from this test's
		// Application, so no value is carried over from an earlier test.
		Singletons.reset(MovingConfig.class);
		MovingConfig config = MovingConfig.getInstance(RuntimeEnvironment.getApplication());
		config.setNightSportOn(false);
		NightSportActivity night = Robolectric.buildActivity(NightSportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NightSportActivity.class)).setup().get();
		CompoundButton nightSwitch = (CompoundButton) night.findViewById(R.id.night_sport_view).findViewById(R.id.switch_view);
		assertFalse(nightSwitch.isChecked());
		// Only setChecked is called, with no click, so the switch's change alone must reach the
		// config.
		nightSwitch.setChecked(true);
		assertTrue(config.isNightSportOn());

		KeyguardActivity keyguard = Robolectric.buildActivity(KeyguardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KeyguardActivity.class)).setup().get();
		int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		// Masking with both flags checks that each one is set and ignores any other window flags.
		assertEquals(flags, keyguard.getWindow().getAttributes().flags & flags);
		assertFalse(keyguard.isFinishing());
	}
}
