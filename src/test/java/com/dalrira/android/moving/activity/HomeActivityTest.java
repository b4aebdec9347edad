/*
 * Runs HomeActivity against a ServerSession with the guide and first start marked done, Geocoder
 * shadowed to a single Shanghai address, and every media source given short fixed media info.
 * Tests seed the database and the account store, start Home and drive the main looper until the
 * screen or the saved config changes. They cover today's totals and task rows, the weather after a
 * simulated GPS fix, the daily sign-in counted from log lines, and the dialog and clearing after
 * the server rejects an account.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.location.LocationManager2;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomHomeTaskItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Home shows today's record, tasks and the weather where the phone is; the daily sign-in; an expired account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.ShanghaiGeocoder.class)
public class HomeActivityTest {
	/** The host's geocoder: every point is in Shanghai's Huangpu district. */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		/**
		 * Returns the same single address whatever the coordinates or maxResults, so any fix the
		 * app reverse-geocodes resolves to this one place.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAdminArea("Shanghai");
			address.setLocality("Shanghai");
			address.setSubLocality("Huangpu");
			address.setAddressLine(0, "Huangpu Nanjing Road 1");
			return Collections.singletonList(address);
		}
	}

	private ServerSession session;
	private MovingConfig config;

	/** The location singleton keeps the LocationManager of the test that made it: each test drops it. */
	static void dropLocationManager() throws Exception {
		// The field is found by name through reflection, so renaming it in LocationManager2 makes
		// every test here fail with NoSuchFieldException.
		Field instance = LocationManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		dropLocationManager();
		session = new ServerSession();
		// Every media source reports a 100 ms duration and no preparation delay, so any sound Home
		// sets up has media info to play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		config = MovingConfig.getInstance(session.app);
		config.dismissGuide();
		config.markFirstStartDone();
	}

	@After
	public void tearDown() throws Exception {
		session.stop();
		dropLocationManager();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds of 20 ms sleep and looper drain, about ten seconds. The final
		// assert re-checks, so a timeout fails with the condition still false.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysRecordTasksAndWeather() throws Exception {
		SportDaily today = new SportDaily();
		today.setDate(DateUtil.getToday());
		today.setSteps(6500L);
		today.setDistance(4210.0);
		today.setCalories(182.0);
		today.setDuration(55 * 60000L);
		MovingDatabase.getInstance(session.app).insertDailySport(today);
		SportTask run = new SportTask();
		run.setType(AppConstants.MODE_ONE);
		run.setStartTime(System.currentTimeMillis() - 1800000L);
		run.setEndTime(System.currentTimeMillis() - 60000L);
		run.setSumStep(3100);
		run.setSumDistance(2500.0);
		run.setStartAddress("Nanjing Road");
		MovingDatabase.getInstance(session.app).insertSportTask(run);
		config.setShowAddress(true);
		// Fine-location permission is granted so that Home can ask for the location updates the
		// simulated fix later reaches.
		shadowOf(session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals("6500", text(home, R.id.hone_task_step));
		// 4210 meters show as 4.21, 182.0 kcal as 182, and a 55-minute duration as 55.
		assertEquals("4.21", text(home, R.id.consume_distance));
		assertEquals("182", text(home, R.id.consume_kcal));
		assertEquals("55", text(home, R.id.consume_minute));
		CustomHomeTaskItem row = null;
		ViewGroup tasks = (ViewGroup) home.findViewById(R.id.framgment_home_tasks_ll);
		// Keeps the last CustomHomeTaskItem in the list. With one seeded task this is the run's
		// row; if no row exists, the next line fails with a NullPointerException.
		for (int i = 0; i < tasks.getChildCount(); i++) {
			if (tasks.getChildAt(i) instanceof CustomHomeTaskItem) {
				row = (CustomHomeTaskItem) tasks.getChildAt(i);
			}
		}
		assertEquals("Nanjing Road", ((TextView) row.findViewById(R.id.home_task_item_adress)).getText().toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The fix is sent through the application's shadow LocationManager to whatever listener
		// Home registered, and the shadow geocoder turns it into Shanghai.
		shadowOf(session.app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Shanghai's weather on the server is light rain
		waitFor(() -> "move_weather_rain".equals(config.getString("weather", "")));
	}

	@Test
	public void signsInOnceADay() throws Exception {
		session.login("walker");
		config.setLastSignTime("20000101");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> DateUtil.getToday().equals(config.getLastSignTime()));
		assertEquals(1, signInRequests());

		// a second start the same day asks nothing
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The second start gets about one second of looper work for a request it must not make.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, signInRequests());
	}

	/** Sign-in answers, as the HTTP client logs them. */
	private static long signInRequests() {
		// Counts log lines under the MOVE tag whose message contains [signIn], so the count
		// depends on the HTTP client's logging rather than on server state.
		return ShadowLog.getLogsForTag("MOVE").stream().filter(entry -> entry.msg.contains("[signIn]")).count();
	}

	@Test
	public void anExpiredAccountIsClearedAndTold() throws Exception {
		QtAccount account = session.login("sleeper");
		// setQ is given a value the session's server does not know, and the account is stored
		// back, so Home's next request is rejected.
		account.setQ("no-longer-known");
		AccountDbHelper.getInstance(session.app).putAccountInfo(account.getAccountType(), account);

		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(QtAccount.isUnbound(AccountDbHelper.getInstance(session.app).getAccountInfo()));
		assertNull(MovingDatabase.getInstance(session.app).getDailySport(DateUtil.getToday()));
		assertNotNull(shadowOf(dialog).getMessage());
	}
}
