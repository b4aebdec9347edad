/*
 * Drives LoginActivity under Robolectric through QQ, Qiku and WeChat sign-in against a
 * ServerSession that is created before each test and stopped after it. Each test clicks a login
 * button, and then awaitLoggedIn waits for the screen to finish. It checks the result code, the
 * login broadcast and the stored account type. Logging in again after clearing local state shows
 * that the server hands back the same pid and restores the backed-up config. Other tests follow
 * the signed-in photo from Home into the personal centre and back, and cover a declined consent
 * and a login with the server stopped.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.wxapi.WXEntryActivity;
import com.zalrelor.uac.android.api.view.OAuth2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Each sign-in path of the login screen ends in a server account, restored data and the login broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The Application behind this session is where the assertions read the preferences, the
	 * account store and the sent broadcasts.
	 */
	private ServerSession session;
	/**
	 * open() replaces controller and screen, so clicks, awaitLoggedIn and the newIntent in
	 * weChatLogin always act on the newest LoginActivity.
	 */
	private ActivityController<LoginActivity> controller;
	private LoginActivity screen;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		open();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	private void open() {
		// setup() runs create, start and resume, so the login buttons can be clicked right away.
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		screen = controller.get();
	}

	private QtAccount account() {
		// Reads the account from the local store, so it shows what the login wrote on the device,
		// not what the server holds.
		return AccountDbHelper.getInstance(session.app).getAccountInfo();
	}

	/** Waits for the end of the restore, then checks what the screen does at the end of a login. */
	private QtAccount awaitLoggedIn(String type) throws Exception {
		// The checks below only make sense once the screen is finishing, which marks the end of
		// the whole login chain, restore included.
		Async.until("login end", () -> screen.isFinishing());
		// The result code a completed login must leave on the screen.
		assertEquals(100002, shadowOf(screen).getResultCode());
		boolean broadcast = false;
		// Each broadcast is ORed into the flag, so the check passes if any one of them carries the
		// login action, whatever else was sent.
		for (Intent sent : shadowOf(session.app).getBroadcastIntents()) {
			broadcast |= "com.dalrira.android.moving.login".equals(sent.getAction());
		}
		assertTrue(broadcast);
		// The stored type tells which path made the account, for example "qq" for the QQ button.
		assertEquals(type, account().getAccountType());
		return account();
	}

	@Test
	public void qqLoginFindsTheServerAccountAndRestoresItsData() throws Exception {
		screen.findViewById(R.id.unlogin_qiku_other_login_qq).performClick();
		String pid = awaitLoggedIn("qq").getPid();
		// Sets a non-default target after login and backs it up, so that the 12000 can only
		// reappear later through a restore.
		MovingConfig.getInstance(session.app).setDailyWalkTarget(12000);
		session.backupAll();

		// a clean install, then the same QQ user signs in again
		session.app.getSharedPreferences("moving_config", 0).edit().clear().commit();
		// With both the preferences and the local account cleared, the pid and the 12000 checked
		// below can only come from the server.
		AccountDbHelper.getInstance(session.app).clearAccountInfo();
		// A new screen is needed because the previous one is already finishing.
		open();
		screen.findViewById(R.id.unlogin_qiku_other_login_qq).performClick();
		// The same pid means the server matched the existing account instead of making a new one.
		assertEquals(pid, awaitLoggedIn("qq").getPid());
		assertEquals(12000, MovingConfig.getInstance(session.app).getDailyWalkTarget());
	}

	/** Waits until the view shows a bitmap whose centre (the photo inside the mask) is not clear. */
	private static void awaitPhoto(final ImageView view) throws Exception {
		// A bitmap 2 pixels wide or smaller does not count, so the wait goes on until a larger
		// bitmap is set.
		Async.until("photo", () -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 2);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Shifting the ARGB pixel right by 24 leaves its alpha byte. Above 0 means the centre
		// pixel is not fully transparent.
		assertTrue((shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) >>> 24) > 0);
	}

	/**
	 * Native graphics mode gives real bitmap pixels, which awaitPhoto needs to read the centre
	 * pixel.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void afterSignInHomeAndThePersonalCentreShowTheServersPhoto() throws Exception {
		screen.findViewById(R.id.unlogin_qiku_other_login_qq).performClick();
		awaitLoggedIn("qq");
		// Each media source reports a 100 ms duration with no preparation delay, so Home's media
		// playback can go ahead.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		awaitPhoto((ImageView) home.get().findViewById(R.id.activity_home_head_iv));

		home.get().findViewById(R.id.activity_home_head_ly).performClick();
		// The intent started by the click is reused to build the personal centre, so it gets the
		// same extras Home sent.
		Intent centre = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), centre.getComponent().getClassName());
		PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class, centre).setup().get();
		awaitPhoto((ImageView) personal.findViewById(R.id.person_info_photo));

		// Back on Home: the cached photo is composed again
		home.pause().resume();
		awaitPhoto((ImageView) home.get().findViewById(R.id.activity_home_head_iv));
	}

	/**
	 * Clears the local account, opens a fresh screen and makes the WeChat round trip. The login
	 * screen starts WXEntryActivity, and that activity's own next started intent goes back to the
	 * login screen through newIntent. Returns the pid the login stored.
	 */
	private String weChatLogin() throws Exception {
		AccountDbHelper.getInstance(session.app).clearAccountInfo();
		open();
		screen.findViewById(R.id.unlogin_qiku_other_login_weixin).performClick();
		Intent entry = shadowOf(session.app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
		// Delivers the forwarded intent to the login screen the way the system delivers
		// onNewIntent.
		controller.newIntent(shadowOf(wx).getNextStartedActivity());
		return awaitLoggedIn("weixin").getPid();
	}

	@Test
	public void qikuAndWeChatUsersEachKeepOneServerAccount() throws Exception {
		// Qiku: the account SDK's consent screen answers with a one-time code
		screen.findViewById(R.id.unlogin_qiku_login).performClick();
		// Idling the main looper runs the posted work that starts the consent screen before its
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent consent = shadowOf(screen).getNextStartedActivity();
		assertEquals(OAuth2Activity.class.getName(), consent.getComponent().getClassName());
		// button1 on the consent screen approves the request and ends this Qiku login.
		Robolectric.buildActivity(OAuth2Activity.class, consent).setup().get().findViewById(android.R.id.button1).performClick();
		String qikuPid = awaitLoggedIn("qiku").getPid();
		AccountDbHelper.getInstance(session.app).clearAccountInfo();
		open();
		screen.findViewById(R.id.unlogin_qiku_login).performClick();
		assertEquals(qikuPid, awaitLoggedIn("qiku").getPid());

		// WeChat: the answer comes back through WXEntryActivity, which hands it to this screen
		String weChatPid = weChatLogin();
		// Different pids show that the two login types map to separate server accounts.
		assertFalse(qikuPid.equals(weChatPid));
		// A second WeChat login must land on the same pid as the first.
		assertEquals(weChatPid, weChatLogin());
	}

	@Test
	public void cancelledOrFailedLoginLeavesTheUserSignedOut() throws Exception {
		screen.findViewById(R.id.unlogin_qiku_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent consent = shadowOf(screen).getNextStartedActivity();
		// button2 declines consent, which must produce the cancel toast and no login.
		Robolectric.buildActivity(OAuth2Activity.class, consent).setup().get().findViewById(android.R.id.button2).performClick();
		Async.until("cancel", () -> screen.getString(R.string.login_cancel).equals(ShadowToast.getTextOfLatestToast()));

		// With the server stopped, the QQ login cannot reach it and has to end in the failure
		// toast.
		session.stop();
		screen.findViewById(R.id.unlogin_qiku_other_login_qq).performClick();
		Async.until("failure", () -> screen.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		// A failed login must leave the screen open and the local account unbound.
		assertFalse(screen.isFinishing());
		assertTrue(QtAccount.isUnbound(account()));
	}
}
