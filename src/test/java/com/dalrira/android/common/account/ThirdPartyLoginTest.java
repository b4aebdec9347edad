/*
 * Logs in with the QQ and Weibo providers on one host under Robolectric and checks that each
 * result reaches only its own provider's callback. Host passes every activity result to both
 * providers, so each must ignore results meant for the other. The other provider's empty list
 * checks this.
 */
package com.dalrira.android.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ and Weibo logins answer through the host's onActivityResult, which hands every result to
 * every provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	/** Forwards each result to all providers, as the login and bind screens do. */
	public static class Host extends Activity {
		/**
		 * Each result is offered to the providers in the order they were registered.
		 */
		final List<ThirdPartyAccount> providers = new ArrayList<>();

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			for (ThirdPartyAccount p : providers) {
				p.onActivityResult(requestCode, resultCode, data, this);
			}
			// The providers see the result before the Activity's own handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private final List<Object> qqOutcomes = new ArrayList<>();
	private final List<Object> weiboOutcomes = new ArrayList<>();
	private Host host;
	private TencentLoginProvider qq;
	private WeiboLoginProvider weibo;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Host.class).setup().get();
		qq = new TencentLoginProvider();
		weibo = new WeiboLoginProvider();
		qq.init(host);
		weibo.init(host);
		qq.setCallback(recorder(qqOutcomes));
		// Separate lists make any result delivered to the wrong provider show up.
		weibo.setCallback(recorder(weiboOutcomes));
		host.providers.add(qq);
		host.providers.add(weibo);
	}

	/**
	 * Each callback adds its outcome to the given list: the Bundle, the error text, or cancel.
	 */
	private static ThirdPartyAccount.LoginCallback recorder(final List<Object> outcomes) {
		return new ThirdPartyAccount.LoginCallback() {
			@Override
			public void onResult(Bundle result) {
				outcomes.add(result);
			}

			@Override
			public void onError(String error) {
				outcomes.add(error);
			}

			@Override
			public void onCancel() {
				outcomes.add("cancel");
			}
		};
	}

	@Test
	public void qqLoginGivesOnlyTheQqCallbackATokenBundle() {
		assertTrue(qq.isSdkAvailable());
		assertTrue(qq.isLoginSupported(host));
		qq.login(host, TencentLoginProvider.SCOPE);
		// Idling the main looper lets the login flow and its activity result finish before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, qqOutcomes.size());
		Bundle result = (Bundle) qqOutcomes.get(0);
		assertNotNull(result.getString("openid"));
		assertNotNull(result.getString("access_token"));
		assertNotNull(result.getString("expires_in"));
		assertTrue(weiboOutcomes.isEmpty());
	}

	@Test
	public void weiboLoginGivesOnlyTheWeiboCallbackATokenBundle() {
		assertTrue(weibo.isSdkAvailable());
		weibo.login(host);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, weiboOutcomes.size());
		Bundle result = (Bundle) weiboOutcomes.get(0);
		assertNotNull(result.getString("uid"));
		assertNotNull(result.getString("access_token"));
		assertTrue(qqOutcomes.isEmpty());
	}
}
