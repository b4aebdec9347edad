/*
 * Drives QikuLoginProvider through its consent screen under Robolectric and records what its
 * callback receives. A first login must start OAuth2Activity carrying the provider's APP_ID, and
 * accepting must yield a non-empty code. A second login must skip the screen and yield a different
 * code. Refusing must report a cancel and leave consent to be asked again.
 */
package com.dalrira.android.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zalrelor.uac.android.api.view.OAuth2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QikuLoginProviderTest {
	/**
	 * Outcomes in arrival order: a Bundle for a result, the error text for an error, or the string
	 * cancel.
	 */
	private final List<Object> outcomes = new ArrayList<>();
	private Activity host;
	private QikuLoginProvider provider;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		provider = new QikuLoginProvider();
		provider.init(host);
		provider.setCallback(new ThirdPartyAccount.LoginCallback() {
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
		});
	}

	/** Logs in, then answers the consent screen with the given button; null when none is shown. */
	private Intent loginAndConsent(int button) {
		provider.login(host);
		// Runs work the login posted to the main looper before the test looks for a started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the next started activity's intent off the host's list, or null when none was
		// started.
		Intent consent = shadowOf(host).getNextStartedActivity();
		if (consent != null) {
			OAuth2Activity screen = Robolectric.buildActivity(OAuth2Activity.class, consent).setup().get();
			// button1 answers the consent screen as accept and button2 as refuse.
			screen.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return consent;
	}

	@Test
	public void qikuLoginAsksConsentOnceThenGivesTheProviderACode() {
		Intent consent = loginAndConsent(android.R.id.button1);
		assertNotNull(consent);
		assertEquals(OAuth2Activity.class.getName(), consent.getComponent().getClassName());
		assertEquals(QikuLoginProvider.APP_ID, consent.getStringExtra("appId"));
		assertEquals(1, outcomes.size());
		String code = ((Bundle) outcomes.get(0)).getString("code");
		assertNotNull(code);
		assertFalse(code.isEmpty());

		// the app is authorized now: the next login gets a fresh code with no consent screen
		assertNull(loginAndConsent(android.R.id.button1));
		assertEquals(2, outcomes.size());
		String second = ((Bundle) outcomes.get(1)).getString("code");
		assertNotNull(second);
		assertFalse(code.equals(second));
	}

	@Test
	public void refusedConsentCancelsTheLoginAndGrantsNothing() {
		assertNotNull(loginAndConsent(android.R.id.button2));
		assertEquals("cancel", outcomes.get(0));
		// Cleared so that index 0 below is the second login's outcome.
		outcomes.clear();
		assertTrue("consent is asked again", loginAndConsent(android.R.id.button2) != null);
		assertEquals("cancel", outcomes.get(0));
	}
}
