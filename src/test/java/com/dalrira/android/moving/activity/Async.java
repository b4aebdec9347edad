/*
 * Test helpers that join Robolectric's paused main looper to the app's background work. until
 * polls a condition and drains the main looper between sleeps. saveTask blocks on a latch that the
 * controller's trail callback releases.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalrira.android.moving.controller.SaveListener;
import com.dalrira.android.moving.controller.SportTaskController;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.TrackPoint;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the main looper until a condition holds, while the app's requests answer on their threads. */
final class Async {
	private Async() {
	}

	/**
	 * Polls up to 3000 times with 10 ms sleeps, about 30 seconds plus looper work, and fails with
	 * the given label if the condition never turns true. The looper is drained before each check
	 * so main-thread callbacks have run first.
	 */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** Saves the run through the app's controller and waits until its trail is stored. */
	static void saveTask(Context app, RunningSportTask run, TrackPoint fallback) throws InterruptedException {
		final CountDownLatch saved = new CountDownLatch(1);
		SportTaskController.getInstance(app).saveSportTaskAsync(run, fallback, new SaveListener() {
			@Override
			public void onTaskSaved(boolean succeed, String msg) {
			}

			@Override
			public void onTrailsSaved(boolean succeed, String msg) {
				saved.countDown();
			}
		});
		if (!saved.await(10, TimeUnit.SECONDS)) {
			fail("timed out waiting for the trail to be saved");
		}
	}
}
