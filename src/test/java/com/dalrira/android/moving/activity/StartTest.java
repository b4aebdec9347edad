/*
 * Follows the launcher flow from the splash screen, through the two guide screens, to Home, and
 * the splash image shown on later starts. Robolectric does not launch the next screen by itself,
 * so each step reads the intent the shadow application recorded and builds the next activity from
 * it. A ServerSession made per test supplies the application and the server the splash page is
 * fetched from, and is stopped after each test.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.PersonInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The launcher screen, the guide on a first run, the splash image on later runs, then Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() throws Exception {
		session.stop();
		// Home is opened in these tests, so the location manager cleanup from the Home tests is
		// run here too.
		HomeActivityTest.dropLocationManager();
	}

	private Intent nextStarted() {
		return shadowOf(session.app).getNextStartedActivity();
	}

	private static void assertStarts(Class<? extends Activity> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void firstRunGoesThroughTheGuideToHomeAndLaterRunsSkipTheGuide() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted();
		// On a first run the splash goes straight to the user-info guide and finishes.
		assertStarts(GuideSetUserInfoActivity.class, next);
		assertTrue(splash.isFinishing());

		Activity info = Robolectric.buildActivity(GuideSetUserInfoActivity.class, next).setup().get();
		info.findViewById(R.id.guide_sex_woman).performClick();
		info.findViewById(R.id.guide_next).performClick();
		next = nextStarted();
		assertStarts(GuideSetGoalActivity.class, next);
		// The extra defaults to true here, so false shows the screen set it to false after a
		// choice was made.
		assertFalse(next.getBooleanExtra("isUserInfoDefault", true));
		PersonInfo saved = AccountDbHelper.getInstance(session.app).getUserInfo(
				AccountDbHelper.getInstance(session.app).getAccountInfo().getPid());
		// Picking woman is stored as gender "1" for the current account.
		assertEquals("1", saved.getGender());

		Activity goal = Robolectric.buildActivity(GuideSetGoalActivity.class, next).setup().get();
		goal.findViewById(R.id.move_guide_next).performClick();
		next = nextStarted();
		assertStarts(HomeActivity.class, next);
		assertFalse(MovingConfig.getInstance(session.app).isShowGuide());
		Robolectric.buildActivity(HomeActivity.class, next).setup();

		// the guide is done: the next start shows the splash and opens Home after 1.5 s
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Discards the start already queued, so the later reads see only the delayed one.
		nextStarted();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(nextStarted());
		// 1400 ms gives nothing. Another 200 ms reaches 1600 ms, past the 1.5 s delay, so Home is
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertStarts(HomeActivity.class, nextStarted());
	}

	private Bitmap splashImage() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup root = (ViewGroup) splash.findViewById(android.R.id.content);
		// The splash image is the last child added to the content root.
		ImageView image = (ImageView) root.getChildAt(root.getChildCount() - 1);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void laterRunShowsTheFetchedStartPageImageOnceCached() throws Exception {
		// With the guide dismissed, the splash takes the later-run path.
		MovingConfig.getInstance(session.app).dismissGuide();
		// nothing fetched yet: the bundled image; meanwhile the start page is fetched and cached
		assertEquals(180, splashImage().getWidth());
		// Polls up to 500 rounds of 10 ms until SplashPageInfo holds a value; empty means nothing
		// has been cached yet.
		for (int i = 0; i < 500 && MovingConfig.getInstance(session.app).getString("SplashPageInfo", "").isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String url = MovingConfig.getInstance(session.app).getString("SplashPageInfo", "");
		assertTrue(url, url.endsWith("/images/splash.png"));
		// Waits until the image at that address is in the loader's bitmap cache.
		for (int i = 0; i < 500 && com.dalrira.android.common.cache.AsyncImageLoader.getInstance().getCachedBitmap(url) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A new splash now shows the cached image, 360 wide, instead of the bundled 180-wide one.
		assertEquals(360, splashImage().getWidth());
	}
}
