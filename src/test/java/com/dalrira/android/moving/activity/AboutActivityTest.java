package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The about page opens the agreement in WebViewActivity, whose moving: links start the intent they name. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void agreementOpensInWebViewAndMovingLinkStartsItsIntent() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.agreement_view).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_view));
		assertEquals(AppConstants.AGREEMENT_URL, web.getLastLoadedUrl());

		// The target URI is percent-encoded so its colon and slashes stay one query value. days=3
		// has to arrive as an int extra, because getIntExtra returns the default 0 for a string.
		String link = "moving://open?action=android.intent.action.VIEW&uri=" + Uri.encode("http://help.example/page") + "&days=3";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview_view), link));
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://help.example/page", started.getDataString());
		assertEquals(3, started.getIntExtra("days", 0));
	}
}
