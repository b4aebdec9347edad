// Stand-in for the account SDK's OAuth2Activity: the consent screen; allowing grants the app access and answers with a code (or token).
package com.zalrelor.uac.android.api.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.ws.LocalBasicWsApi;

/**
 * Allow is android.R.id.button1, Deny android.R.id.button2; Deny and Back answer onCancel.
 */
public class OAuth2Activity extends Activity {
	private ActivityResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = getIntent().getParcelableExtra("activityResponse");
		final String appId = getIntent().getStringExtra("appId");
		final String scope = getIntent().getStringExtra("scope");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("App " + appId + " asks for " + scope + " of account "
				+ getIntent().getStringExtra("inputaccount") + ".");
		root.addView(text);
		Button allow = new Button(this);
		allow.setId(android.R.id.button1);
		allow.setText("Allow");
		allow.setOnClickListener(v -> allow(appId, scope));
		root.addView(allow);
		Button deny = new Button(this);
		deny.setId(android.R.id.button2);
		deny.setText("Deny");
		deny.setOnClickListener(v -> cancel());
		root.addView(deny);
		setContentView(root);
	}

	private void allow(String appId, String scope) {
		final String uid = getIntent().getStringExtra("uid");
		final String tkt = getIntent().getStringExtra("tkt");
		final LocalBasicWsApi api = new LocalBasicWsApi(this, null);
		api.authorize(uid, tkt, appId, scope, (code, authcode) -> {
			if (code != LocalBasicWsApi.OK) {
				answer(null, code);
			} else if ("code".equals(getIntent().getStringExtra("responseType"))) {
				Bundle result = new Bundle();
				result.putString("code", authcode);
				answer(result, 0);
			} else {
				api.getTokenImplicit(uid, tkt, appId, scope, (c, openId, accessToken, refreshToken, expire) -> {
					Bundle result = new Bundle();
					result.putString("openId", openId);
					result.putString("accessToken", accessToken);
					result.putString("refreshToken", refreshToken);
					result.putLong("expireTimeMillis", expire);
					answer(result, c);
				});
			}
		});
	}

	private void answer(Bundle result, int code) {
		if (response != null) {
			if (code == LocalBasicWsApi.OK) {
				result.putString("loginsource", getIntent().getStringExtra("loginsource"));
				response.onResult(result);
			} else {
				response.onError(code, "");
			}
		}
		finish();
	}

	private void cancel() {
		if (response != null) {
			response.onCancel();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}
