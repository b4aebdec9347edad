// Stand-in for the account SDK's QikuAccount: runs the project's QikuAuth (OAuth2 over TKTResolver) for one app id.
package com.zalrelor.uac.android.api.qiku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.invoker.TKTResolver;

public class QikuAccount {
	private final Context context;
	private final String appId;

	private QikuAccount(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public static QikuAccount get(Context context, String appId) {
		return new QikuAccount(context.getApplicationContext(), appId);
	}

	/** Results reach the listener on handler when one is given. */
	public void login(Activity activity, Bundle data, Handler handler, OnResultListener listener) {
		Bundle bundle = data != null ? data : new Bundle();
		bundle.putString("appId", appId);
		new QikuAuth(context, TKTResolver.get(context)).login(activity, bundle, new ResultFutureHandler(handler, listener));
	}
}
