// Stand-in for the account SDK's TKTResolver: signs an account in (no login screen) through the sign-in stand-in and keeps its ticket.
package com.zalrelor.uac.android.api.invoker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.zalrelor.uac.android.common.ws.LocalBasicWsApi;
import com.zalrelor.uac.android.common.ws.LocalWsApi;

/**
 * The account signed in is the one the bundle names ("inputaccount"), else the one signed in
 * before, else one named after this device (its Android id, else its model).
 */
public class TKTResolver {
	/** No ticket is kept on this device. */
	public static final int NO_TICKET = 4016;

	private final Context context;
	private final Provider provider;

	private TKTResolver(Context context) {
		this.context = context;
		this.provider = new Provider(context);
	}

	public static TKTResolver get(Context context) {
		return new TKTResolver(context.getApplicationContext());
	}

	/** Single sign-on works once an account is signed in on this device. */
	public boolean isSSOEnabled(Context context, Bundle data) {
		return provider.getRTKT() != null;
	}

	private String accountFor(Bundle data) {
		String account = data == null ? null : data.getString("inputaccount");
		if (account == null || account.length() == 0) {
			RTKTEntity last = provider.getRTKT();
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			account = last != null ? last.account : "user-" + (device != null ? device : Build.MODEL);
		}
		return account;
	}

	private static Bundle toBundle(RTKTEntity e) {
		Bundle b = new Bundle();
		b.putString("uid", e.uid);
		b.putString("tkt", e.rtkt);
		b.putString("username", e.account);
		b.putString("loginsource", e.loginsource);
		b.putString("inputaccount", e.inputaccount);
		b.putString("country", e.country);
		b.putString("Q", "");
		b.putString("T", "");
		b.putString("qid", "");
		return b;
	}

	public void login(Activity activity, Bundle data, final OnResultListener listener) {
		final String account = accountFor(data);
		final String appId = data == null ? null : data.getString("appId");
		// LocalWsApi keeps the new ticket in the provider (SaveRtktLoginListener) and answers on the main thread.
		LocalWsApi.get(context, null, provider).login("86", account, "", appId, new LocalBasicWsApi.OnLoginListener() {
			@Override
			public void onDone(int code, String uid, String rtkt) {
				if (code != LocalBasicWsApi.OK) {
					listener.onError(new ErrInfo(code));
				} else {
					listener.onResult(toBundle(provider.getRTKT()));
				}
			}
		});
	}

	public void relogin(Activity activity, Bundle data, OnResultListener listener) {
		login(activity, data, listener);
	}

	public void loginBySystem(Activity activity, Bundle data, OnResultListener listener) {
		login(activity, data, listener);
	}

	public void loginByUser(Activity activity, Bundle data, OnResultListener listener) {
		login(activity, data, listener);
	}

	/** The account signed in on this device; an error when there is none. */
	public void getDefaultAccount(Activity activity, Bundle data, OnResultListener listener) {
		RTKTEntity e = provider.getRTKT();
		if (e == null) {
			listener.onError(new ErrInfo(NO_TICKET));
		} else {
			listener.onResult(toBundle(e));
		}
	}

	/** The kept ticket, or a null result when there is none. */
	public void getTKTCached(Context context, Bundle data, OnResultListener listener) {
		RTKTEntity e = provider.getRTKT();
		listener.onResult(e == null ? null : toBundle(e));
	}

	public void logout(Context context, Bundle data, final ResultFutureHandler handler) {
		final RTKTEntity e = provider.getRTKT();
		if (e == null) {
			handler.onError(new ErrInfo(NO_TICKET));
			return;
		}
		new LocalBasicWsApi(this.context, null).logout(e.uid, e.rtkt, null, null, new LocalBasicWsApi.OnCommonListener() {
			@Override
			public void onDone(int code) {
				provider.clear();
				handler.onResult(toBundle(e));
			}
		});
	}
}
