/*
 * Exercises WXEntryActivity, which receives WeChat SDK responses as launch-intent extras, with a
 * ServerSession logged in as one user. The first test opens BindAccountActivity, waits for its
 * account list, taps the WeChat row and delivers the started intent to WXEntryActivity. That
 * activity must start BindAccountActivity and finish, and handing its intent to the bind screen
 * must end in the bind-success toast. A successful SendMessageToWX response must then make the
 * server record a WEIXIN share. The second test checks that an auth response with an unknown state
 * starts nothing but still finishes.
 */
package com.dalrira.android.moving.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.BindAccountActivity;
import com.dalrira.android.moving.common.http.ServerSession;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answers reach the bind screen by their state, and a share is recorded. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		session.login("wechat-user");
	}

	@After
	public void tearDown() {
		session.stop();
	}

	private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls up to 3000 times at 10 ms, about 30 seconds, idling the main looper on each turn
		// so that work posted there can run. The final assert fails if the condition is still
		// false.
		for (int i = 0; i < 3000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	private WXEntryActivity answer(BaseResp resp) {
		Bundle extras = new Bundle();
		// The response's fields are written as extras, so the activity receives them as if WeChat
		// had answered through its launch intent.
		resp.toBundle(extras);
		Intent intent = new Intent(session.app, WXEntryActivity.class).putExtras(extras);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void bindStateGoesToTheBindScreenAndShareIsRecorded() throws Exception {
		ActivityController<BindAccountActivity> bind = Robolectric.buildActivity(BindAccountActivity.class).setup();
		// the list is loaded once the QQ row shows the account's nickname
		final ViewGroup qqRow = (ViewGroup) bind.get().findViewById(R.id.qq_view);
		until(() -> {
			for (int i = 0; i < qqRow.getChildCount(); i++) {
				if (qqRow.getChildAt(i) instanceof TextView && ((TextView) qqRow.getChildAt(i)).getText().toString().startsWith("(")) {
					return true;
				}
			}
			return false;
		});
		bind.get().findViewById(R.id.weixin_view).performClick();
		Intent entry = shadowOf(session.app).getNextStartedActivity();
		// The intent started by the tap is delivered to WXEntryActivity as its launch intent;
		// setup() runs it through create, start and resume.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
		Intent routed = shadowOf(wx).getNextStartedActivity();
		assertEquals(BindAccountActivity.class.getName(), routed.getComponent().getClassName());
		assertTrue(wx.isFinishing());
		// newIntent delivers the routed intent to the bind screen that is already open rather than
		// creating a second one. Success shows only as the bind_succeed toast.
		bind.newIntent(routed);
		until(() -> bind.get().getString(R.string.bind_succeed).equals(ShadowToast.getTextOfLatestToast()));

		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		answer(shared);
		// The share reaches the server asynchronously, hence polling until WEIXIN appears among
		// its shares.
		until(() -> session.server.shares().contains("WEIXIN"));
	}

	@Test
	public void unknownStateStartsNothing() {
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.errCode = BaseResp.ErrCode.ERR_OK;
		auth.code = "c0de";
		// A successful auth whose state matches no known flow: the activity must route nowhere and
		// still finish.
		auth.state = "some_other_state";
		WXEntryActivity wx = answer(auth);
		assertNull(shadowOf(wx).getNextStartedActivity());
		assertTrue(wx.isFinishing());
	}
}
