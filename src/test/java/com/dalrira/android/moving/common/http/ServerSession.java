/*
 * Gives an HTTP test a clean world: fresh singletons, READ_PHONE_STATE granted and a local
 * MovingServer. Construction must come before any app code reaches those singletons, so that they
 * take this test's Application. Tests then call login, which signs in through HttpCallbacks and
 * returns the stored QtAccount. backupAll runs a forced full backup, and await reads the result of
 * a request future. stop must be called when the test ends to shut the server down.
 */
package com.dalrira.android.moving.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.network.ApnManager;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.server.MovingServer;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.DailySportDetailSyncer;
import com.dalrira.android.moving.sync.DailySportSyncer;
import com.dalrira.android.moving.sync.SettingSync;
import com.dalrira.android.moving.sync.SportTaskSync;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncCallback;
import com.dalrira.android.moving.sync.SyncType;
import com.dalrira.android.moving.sync.UserInfoSync;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The replacement server for one test, the app's process-wide singletons dropped so they take this
 * test's Application, READ_PHONE_STATE granted as the manifest asks, and a sign-in through
 * HttpCallbacks.login.
 */
public final class ServerSession {
	public final Application app;
	public final MovingServer server;

	public ServerSession() throws Exception {
		// Unlike Singletons.reset, a field named instance that is not static is skipped here
		// rather than failing the set.
		for (Class<?> c : new Class<?>[] {MovingDatabase.class, MovingConfig.class, AccountDbHelper.class,
				HttpClient2.class, ApnManager.class, SyncAgent.class, SportTaskSync.class, SettingSync.class,
				DailySportSyncer.class, DailySportDetailSyncer.class, UserInfoSync.class}) {
			Field f = c.getDeclaredField("instance");
			if (Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = MovingServer.start(0);
	}

	/** Signs in with a QQ identity; the account is stored as the app stores it. */
	public QtAccount login(String openid) throws Exception {
		final int[] code = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		// Signs in with platform "qq" and a JSON body carrying only the openid, so the same openid
		// always maps to the same user on the server.
		HttpCallbacks.create(app, null).login("qq", "", "{\"openid\":\"" + openid + "\"}",
				new HttpCallbacks.BundleCallback() {
					@Override
					public void onResult(int c, Bundle bundle) {
						code[0] = c;
						done.countDown();
					}
				});
		// Fails if no callback comes within 20 s or the code is not 0, so a returned account
		// always comes from a successful sign-in.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(0, code[0]);
		// Read back from AccountDbHelper, so the pid, Q and T are the values the app itself will
		// send.
		return AccountDbHelper.getInstance(app).getAccountInfo();
	}

	/** Backs up everything, past the WLAN-only rule, and waits until SyncAgent reports the end of ALL as DONE. */
	public void backupAll() throws InterruptedException {
		final int[] end = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		// The true flag forces the backup; per-type start and completion events are ignored.
		SyncAgent.getInstance(app).backupAll2(true, new SyncCallback() {
			@Override
			public void onStart(int syncType) {
			}

			@Override
			public void onComplete(int syncType, int result, String msg) {
			}

			@Override
			public void onError(int syncType, int error, String msg) {
				// The end of the whole run arrives through onError with type ALL; its code must be
				// DONE for success, and any other code fails the assertion.
				if (syncType == SyncType.ALL) {
					end[0] = error;
					done.countDown();
				}
			}
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		assertEquals(SyncType.DONE, end[0]);
	}

	/** Waits off the main thread's check until the request has answered. */
	public static com.dalrira.android.moving.common.http.a.BaseResponse await(HttpResultFutureHandler h) throws InterruptedException {
		// Polls isDone for up to 2000 × 10 ms = 20 s first, so the later await call returns at
		// once instead of blocking.
		for (int i = 0; i < 2000 && !h.isDone(); i++) {
			Thread.sleep(10);
		}
		assertTrue(h.isDone());
		return h.await();
	}

	public void stop() {
		server.stop();
	}
}
