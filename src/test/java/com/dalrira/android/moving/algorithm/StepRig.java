/*
 * Builds a fresh device for one Robolectric test. It drops the step, storage, config, account and
 * sync singletons, marks the step-counter feature present and adds a counter sensor. It also
 * clears the native counter's stored baseline. Tests then alternate two calls. runServiceCommands
 * replays whatever start commands the app queued into one PedometerService instance. counterReads
 * feeds a running total to the sensor's listeners and idles the main looper so broadcasts arrive.
 */
package com.dalrira.android.moving.algorithm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.algorithm.nativecounter.NativeCounterPedometer;
import com.dalrira.android.moving.algorithm.pedometer.SensorPedometer;
import com.dalrira.android.moving.algorithm.pedometer.StepEventListener;
import com.dalrira.android.moving.algorithm.service.PedometerService;
import com.dalrira.android.moving.algorithm.service.StepSensorBroadcaster;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.controller.NotificationHelper;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.SyncAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * A device with a step-counter sensor for the test's Application: the app's singletons made
 * afresh, the step service run with the commands the app sends it, and counter readings.
 */
public final class StepRig {
	public final Application app;
	private final SensorManager sensors;
	private final Sensor counter;
	/**
	 * Built lazily from the first queued command, then reused, so onCreate runs once, as it would
	 * for a single running service.
	 */
	private ServiceController<PedometerService> service;

	public StepRig() throws Exception {
		// Loaded by name rather than imported; it is reset with the rest, and its static prefs
		// field is cleared at the end of the constructor.
		Class<?> stepSensorListener = Class.forName("com.dalrira.android.moving.algorithm.nativecounter.StepSensorListener");
		// The reset has to come before RuntimeEnvironment.getApplication and any getInstance call,
		// or a singleton from an earlier test would keep that test's Application.
		Singletons.reset(PedometerManage.class, NativeCounterPedometer.class, stepSensorListener, SensorPedometer.class,
				StepEventListener.class, StepSensorBroadcaster.class, NotificationHelper.class, MovingDatabase.class,
				MovingConfig.class, AccountDbHelper.class, SyncAgent.class);
		app = RuntimeEnvironment.getApplication();
		// The feature flag and the shadow sensor go together, since the app may check either
		// before choosing the native counter.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		((SharedPreferences) Singletons.get(stepSensorListener, "prefs")).edit().clear().commit();
	}

	/** Runs the step service with each start command sent so far; returns the last one. */
	public Intent runServiceCommands() {
		Intent last = null;
		// Drains every start command queued since the last call, in order; returns null when none
		// was queued.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (service == null) {
				service = Robolectric.buildService(PedometerService.class, i).create();
			}
			// Each command reaches onStartCommand with flags 0 and start id 0, whatever its
			// position in the queue.
			service.withIntent(i).startCommand(0, 0);
			last = i;
		}
		return last;
	}

	/** The counter sensor reports its running total; broadcasts are then delivered. */
	public void counterReads(float total) throws InterruptedException {
		// the native counter takes a reading only when it is later than the stored one
		Thread.sleep(2);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {total}).build());
		// Runs the main-looper work the sensor event queued, including broadcasts, before the
		// caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
