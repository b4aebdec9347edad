/*
 * Logs a user in on a ServerSession, opens BindAccountActivity and waits until the QQ row shows as
 * bound. By asking the server for its account list, it checks that clicking the Weibo row binds
 * and then unbinds it, and that the only bound account cannot be removed. Every step waits on a
 * toast or on row text through Async.until, because the screen's requests answer off the main
 * thread.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.model.QtAccount;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding and unbinding from the screen change the server's list; the last account stays. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {
	private ServerSession session;
	private QtAccount account;
	private BindAccountActivity screen;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		account = session.login("bind-user");
		screen = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
		awaitBound(screen.qqItem);
	}

	@After
	public void tearDown() {
		session.stop();
	}

	/** Waits until the row shows a bound account's nickname, which comes after its count. */
	private void awaitBound(final ViewGroup row) throws Exception {
		// Scans every child of the row and takes a TextView whose text starts with "(" as the
		// bound marker. Async.until keeps the main looper running while the load completes.
		Async.until("bound row", () -> {
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i) instanceof TextView && ((TextView) row.getChildAt(i)).getText().toString().startsWith("(")) {
					return true;
				}
			}
			return false;
		});
	}

	private List<String> serverAccounts() throws Exception {
		final List<String> types = new ArrayList<>();
		// A one-element array lets the anonymous callback set the flag that the polling lambda
		// reads.
		final boolean[] done = {false};
		HttpCallbacks.create(session.app, null).getAccounts(account.getPid(), account.getQ(), account.getT(),
				new HttpCallbacks.HttpListCallback() {
					@Override
					public void onResult(int code, String msg, List<Bundle> list) {
						for (Bundle b : list) {
							types.add(b.getString("accountype"));
						}
						done[0] = true;
					}
				});
		Async.until("account list", () -> done[0]);
		return types;
	}

	@Test
	public void bindThenUnbindChangesTheServerList() throws Exception {
		screen.weiboItem.performClick();
		Async.until("bind", () -> screen.getString(R.string.bind_succeed).equals(ShadowToast.getTextOfLatestToast()));
		awaitBound(screen.weiboItem);
		// After the bind, the server lists the login's qq account and the new sina one, in that
		// order.
		assertEquals(List.of("qq", "sina"), serverAccounts());

		screen.weiboItem.performClick();
		Async.until("unbind", () -> screen.getString(R.string.bind_unbind_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("qq"), serverAccounts());
	}

	@Test
	public void lastAccountIsNotUnboundAfterAReload() throws Exception {
		// The QQ row's subtitle is blanked before the reload, so the next awaitBound passes only
		// once the reload has filled the row again. The refused click then tests the state after a
		// reload.
		screen.qqItem.setSubtitle("");
		screen.loadAccounts();
		awaitBound(screen.qqItem);
		screen.qqItem.performClick();
		Async.until("refusal", () -> screen.getString(R.string.bind_unbind_onlyone).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("qq"), serverAccounts());
	}
}
