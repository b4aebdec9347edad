/*
 * Tests NativeCounterPedometer on its own, with the counter sensor's running total turned into
 * step deltas. setUp resets the pedometer and StepSensorListener singletons and adds a counter
 * sensor. It clears the shared preferences holding the stored baseline and creates the pedometer
 * with a listener that records each reported delta. The tests then write a stale baseline or start
 * and stop the pedometer, feed readings, and compare the recorded deltas with the expected list.
 */
package com.dalrira.android.moving.algorithm.nativecounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dalrira.android.moving.algorithm.Singletons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step-counter sensor's running total turned into steps against the day's stored baseline. */
@RunWith(RobolectricTestRunner.class)
public class NativeCounterPedometerTest {
	private final List<Float> reported = new ArrayList<Float>();
	private SensorManager sensors;
	private Sensor counter;
	private SharedPreferences baseline;
	private NativeCounterPedometer pedometer;

	@Before
	public void setUp() throws Exception {
		// Without this reset, getInstance would return the pedometer from an earlier test, still
		// holding that test's listener and baseline.
		Singletons.reset(NativeCounterPedometer.class, StepSensorListener.class);
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		baseline = (SharedPreferences) Singletons.get(StepSensorListener.class, "prefs");
		// Cleared so that no earlier test's LastTime or LastStep carries into this one.
		baseline.edit().clear().commit();
		pedometer = NativeCounterPedometer.getInstance(RuntimeEnvironment.getApplication(), new StepCounterBase.StepListener() {
			@Override
			public void onStep(float steps, long timestamp) {
				reported.add(steps);
			}
		});
	}

	private void counterReads(float total) throws InterruptedException {
		// the baseline is taken only from a reading later than the stored one
		Thread.sleep(2);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {total}).build());
	}

	@Test
	public void theDaysFirstReadingAndALowerReadingOnlySetTheBaseline() throws Exception {
		// A baseline from a day earlier: 9000 is the day's first reading and only resets it; 9040
		// reports 40. The lower reading 20 only resets it again, and 45 reports 25, which gives
		// [40, 25].
		baseline.edit().putLong("LastTime", System.currentTimeMillis() - 24L * 3600 * 1000).putFloat("LastStep", 500f).commit();
		pedometer.start();
		counterReads(9000);
		counterReads(9040);
		// the counter restarts from zero after a reboot
		counterReads(20);
		counterReads(45);
		assertEquals(Arrays.asList(40f, 25f), reported);
	}

	@Test
	public void stepsTakenWhileStoppedAreReportedOnTheFirstReadingAfterStart() throws Exception {
		pedometer.start();
		counterReads(100);
		counterReads(110);
		// After stop, 150 is not reported; after start, 160 reports 50, counted from 110, the last
		// reading taken before stop.
		pedometer.stop();
		counterReads(150);
		assertEquals(Arrays.asList(10f), reported);
		pedometer.start();
		counterReads(160);
		assertEquals(Arrays.asList(10f, 50f), reported);
	}
}
