/*
 * Runs an OAuth2-style sign-in on top of a TKTResolver. A login, relogin or system/user login
 * yields a bundle with uid, tkt and username; that bundle is checked, wrapped in a TKTEntity, and
 * LocalWsApi is asked whether the app is already authorized. If it is, the request's
 * "responseType" picks an auth code, an implicit token, or a two-step token that also adds "tuid"
 * and "taccesstoken"; certain check codes open OAuth2Activity instead. Outcomes reach the caller's
 * listener through callbackResult, callbackError or callbackCancel, and web replies that need
 * relogin or unbind loop back to the start through doRelogin.
 */
package com.zalrelor.uac.android.api.qiku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.zalrelor.uac.android.api.view.OAuth2Activity;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.provider.Provider;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.common.util.StringUtils;
import com.zalrelor.uac.android.common.ws.LocalBasicWsApi;
import com.zalrelor.uac.android.common.ws.LocalWsApi;

public class QikuAuth {
	private static final String TAG = "QikuAuth";
	
	/**
	 * Receives every login, relogin, logout and cached-ticket lookup; it is set once in the
	 * constructor.
	 */
	private TKTResolver resolver = null;
	/**
	 * Package-private and built in the constructor from a fresh Provider; it serves the
	 * authorization check and all token and code calls, and the getCode4Pay inner listener reads
	 * it directly.
	 */
	LocalWsApi wsApi = null;
	
	public QikuAuth(Context context, TKTResolver resolver) {
		this.resolver = resolver;
		this.wsApi = LocalWsApi.get(context, null, new Provider(context));
	}

	public boolean isSSOEnabled(Context context, Bundle data) {
		return this.resolver.isSSOEnabled(context, data);
	}
	
	public void login(Activity activity, Bundle data, ResultFutureHandler futureHandler) {
		// Only the keys copied below reach the resolver, but the caller's full bundle is what
		// later steps read, so appId, scope, responseType and 360_user_plan still come from the
		// original request.
		Bundle loginData = new Bundle();
		BundleUtil.copyBundleValue(loginData, data, "screenOrientation");
		BundleUtil.copyBundleValue(loginData, data, "responseType");
		BundleUtil.copyBundleValue(loginData, data, "loginType");
		BundleUtil.copyBundleValue(loginData, data, "scope");
		BundleUtil.copyBundleValue(loginData, data, "appId");
		BundleUtil.copyBundleValue(loginData, data, "from");
		BundleUtil.copyBundleValue(loginData, data, "sso");
		BundleUtil.copyBundleValue(loginData, data, "uacbrand");
		
		// The wrapper turns resolver errors and cancels into listener callbacks and turns any
		// Throwable thrown by the rest of the chain into error 2.
		this.resolver.login(activity, loginData, new BasicResultHandler("login", futureHandler) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "login", data, result, futureHandler);				
			}
		 });
	}
	
	/**
	 * Checks uid, then tkt, then username, and the first empty one ends the flow with its own code
	 * and no web call; for example, uid "42" with an empty tkt gives 1016 even if username is
	 * empty too. The remaining fields may be empty and pass through into the ticket. The context
	 * argument only labels log lines.
	 */
	final void handleLoginResult4OAuth2(Activity activity, final String context, Bundle data, Bundle result, OnResultListener listener) {
		String uid = BundleUtil.getBundleString(result, "uid");
		String tkt = BundleUtil.getBundleString(result, "tkt");
		String username = BundleUtil.getBundleString(result, "username");
		String loginsource = BundleUtil.getBundleString(result, "loginsource");
		String inputaccount = BundleUtil.getBundleString(result, "inputaccount");
		String Q = BundleUtil.getBundleString(result, "Q");
		String T = BundleUtil.getBundleString(result, "T");
		String qid = BundleUtil.getBundleString(result, "qid");
		String country = BundleUtil.getBundleString(result, "country");
			
		if(StringUtils.isEmpty(uid)){
			callbackError(context, new ErrInfo(1007), listener);
			return;
		}
		else if(StringUtils.isEmpty(tkt)){
			callbackError(context, new ErrInfo(1016), listener);
			return;
		}
		else if(StringUtils.isEmpty(username)) {
			callbackError(context, new ErrInfo(1011), listener);
			return;
		}
		// Country comes first in the TKTEntity constructor, ahead of uid and tkt.
		doCheckAuthorize4OAuth2(activity, data, new TKTEntity(country, uid, tkt, username, loginsource, inputaccount, Q, T, qid), listener);
	}
	
	/**
	 * Starts OAuth2Activity with display settings taken from the request and credentials taken
	 * from the ticket, then returns at once; the listener is called later, once the activity
	 * answers. A failure to start the activity is logged and reported as error 2.
	 */
	final void doAuthorize4OAuth2(Activity activity, Bundle data, TKTEntity tkt, OnResultListener listener) {
		String appId = BundleUtil.getBundleString(data, "appId");
		String uid = tkt.getUID();
		String tktStr = tkt.getTKT();
		String inputaccount = tkt.getInputAccount();
		String loginsource = tkt.getLoginSource();
		final String context = "[uid" + uid + "][loginsource" + loginsource + "][inputaccount" + inputaccount + "][appId:" + appId + "]";
		try {
			Intent intent = new Intent(activity, OAuth2Activity.class);
			BundleUtil.copyBundleToIntent(intent, data, "screenOrientation");
			BundleUtil.copyBundleToIntent(intent, data, "responseType");
			BundleUtil.copyBundleToIntent(intent, data, "from");
			BundleUtil.copyBundleToIntent(intent, data, "scope");
			
			BundleUtil.putIntentString(intent, "uid", uid);
			BundleUtil.putIntentString(intent, "tkt", tktStr);
			BundleUtil.putIntentString(intent, "loginsource", loginsource);
			BundleUtil.putIntentString(intent, "inputaccount", inputaccount);
			
			BundleUtil.putIntentString(intent, "appId", appId);
			
			// The wrapped stub travels in the intent so the activity can answer. Only onResult is
			// overridden, to filter the data through handleOAuth2Result; errors and cancels go to
			// the listener unchanged.
			intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener) {
				@Override
				public void onResult(Bundle data) {
					handleOAuth2Result(data, listener);
				}
			}));
			activity.startActivity(intent);
		} catch(Throwable t) {
			Logger.logWarn(TAG, "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Throwable)", t);
			callbackError(context, new ErrInfo(2), listener);
		}
	}
	
	/**
	 * Builds a fresh bundle holding only the keys listed here, so any other extras the activity
	 * returns are dropped before reaching the listener.
	 */
	final void handleOAuth2Result(Bundle data, OnResultListener listener) {
		Bundle result = new Bundle();
		BundleUtil.copyBundleValue(result, data, "code");
		
		//for qiku
		BundleUtil.copyBundleValue(result, data, "openId");
		BundleUtil.copyBundleValue(result, data, "accessToken");
		BundleUtil.copyBundleValue(result, data, "refreshToken");
		BundleUtil.copyBundleValue(result, data, "expireTimeMillis");
		
		//for 360
		BundleUtil.copyBundleValue(result, data, "taccesstoken");
		BundleUtil.copyBundleValue(result, data, "tuid");
		
		BundleUtil.copyBundleValue(result, data, "loginsource");
		
		callbackResult("oauth2", result, listener);
	}
	
	/**
	 * Writes loginType "new" into the caller's own bundle, which changes that bundle for anyone
	 * still holding it, and then follows the same login path as login.
	 */
	final void doLoginByNewAccount(Activity activity, Bundle data, OnResultListener listener) {
		BundleUtil.putBundleString(data, "loginType", "new");
		this.resolver.login(activity, data, new BasicResultHandler("login", listener) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "login", data, result, listener);				
			}
		 });
	}
	
	/**
	 * A reply of 0 means the app is already authorized, so a token or code is fetched without any
	 * screen. Codes accepted by isAckAuthronize open the consent activity; for example, 2028 leads
	 * to doAuthorize4OAuth2. Any other code ends with that code as the error.
	 */
	private void doCheckAuthorize4OAuth2(final Activity activity, Bundle data, final TKTEntity tkt, final OnResultListener listener) {
		String uid = tkt.getUID();
		final String appId = BundleUtil.getBundleString(data, "appId");
		final String scope = BundleUtil.getBundleString(data, "scope");
		
		final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		this.wsApi.checkAuthorized(uid, tkt.getTKT(), appId, new LocalBasicWsApi.OnCommonListener() {
			@Override
			public void onDone(int result) {
				Logger.logInfo(TAG, context + " check authorized callback(" + result + ")");
				if(result == 0) {
					doGetTokenOrAuthCode(activity, data, tkt, listener);
				} else if(isAckAuthronize(result)) {
					doAuthorize4OAuth2(activity, data, tkt, listener);
				} else {
					callbackError(context, new ErrInfo(result), listener);
				}
			}
		});
	}
	
	/**
	 * Only these four codes lead to the consent screen; every other nonzero reply, relogin codes
	 * included, is reported as an error by the caller.
	 */
	final boolean isAckAuthronize(int result) {
		return 2034 == result 
				|| 2028 == result
				|| 2014 == result
				|| 2015 == result;
	}
	
	/**
	 * A relogin result goes back through handleLoginResult4OAuth2, so the new ticket is checked
	 * and authorization is checked again. The cycle repeats for as long as token calls keep
	 * returning relogin or unbind codes.
	 */
	final void doRelogin(Activity activity, Bundle data, TKTEntity tkt, OnResultListener listener) {
		this.resolver.relogin(activity, data, new BasicResultHandler("relogin", listener) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "relogin", data, result, listener);				
			}
		 });
	}
	
	/**
	 * "responseType" must be exactly "code", "token" or "360token". Any other value, null
	 * included, is logged and passed to the listener as error 2.
	 */
	final void doGetTokenOrAuthCode(Activity activity, Bundle data, TKTEntity tkt, final OnResultListener listener) {
		// Read from the caller's full bundle, not from the filtered copy sent to the resolver.
		String responseType = BundleUtil.getBundleString(data, "responseType");
		if(StringUtils.isEqual(responseType, "code")) {
			doGetAuthCode(activity, data, tkt, listener);
		} else if(StringUtils.isEqual(responseType, "token")) {
			doGetTokenImplicit(activity, data, tkt, listener);
		} else if(StringUtils.isEqual(responseType, "360token")) {
			doGetqiku360TokenImplicit(activity, data, tkt, listener);
		} else {
			Logger.logWarn(TAG, "responseType error : " + responseType);
			callbackError("[responseType:" + responseType + "]", new ErrInfo(2), listener);
		}
	}
	
	/**
	 * First step of a two-step flow: it fetches an implicit token and packs it with loginsource
	 * into a bundle that doGet360Token completes and delivers. Relogin and unbind codes are
	 * handled only at this step.
	 */
	private void doGetqiku360TokenImplicit(final Activity activity, final Bundle data, final TKTEntity tkt, final OnResultListener listener) {
		final String uid = tkt.getUID();
		final String tktStr = tkt.getTKT();
		final String loginsource = tkt.getLoginSource();
		
		final String appId = BundleUtil.getBundleString(data, "appId");
		final String scope = BundleUtil.getBundleString(data, "scope");
		
		final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		this.wsApi.getTokenImplicit(uid, tktStr, appId, scope, new LocalBasicWsApi.OnTokenListener() {
			@Override
			public void onDone(int result, final String openId, final String accessToken, String refreshToken, long expireTimeMillis) {
				Logger.logInfo(TAG, context + " doGet qiku 360 Token implicit one step(get qiku token) callback(" + result + "," + openId + "," + expireTimeMillis + ")");
				if(result == 0) {
					Bundle qikutoken = new Bundle();
					// Taken from the original request, not from the server reply, so it reaches
					// the listener only if the caller supplied it.
					BundleUtil.copyBundleValue(qikutoken, data, "360_user_plan");
					BundleUtil.putBundleString(qikutoken, "openId", openId);
					BundleUtil.putBundleString(qikutoken, "accessToken", accessToken);
					BundleUtil.putBundleString(qikutoken, "refreshToken", refreshToken);
					BundleUtil.putBundleLong(qikutoken, "expireTimeMillis", expireTimeMillis);
					BundleUtil.putBundleString(qikutoken, "loginsource", loginsource);
					doGet360Token(data, qikutoken, tkt, listener);
				} else if(Rcode.isNeedRelogin(result) || Rcode.isUnbind(result)) {
					doRelogin(activity, data, tkt, listener);
				} else {
					callbackError(context, new ErrInfo(result), listener);
				}
			}
		});
	}
	
	/**
	 * Adds only tuid and taccesstoken to the bundle from the first step, which it changes in place
	 * and then delivers. The reply's openid is only logged, its refresh and wb tokens are not
	 * kept, and any nonzero code, relogin codes included, becomes an error.
	 */
	final void doGet360Token(final Bundle data, final Bundle qikutoken, final TKTEntity tkt, final OnResultListener listener) {
		String uid = tkt.getUID();
		String tktStr = tkt.getTKT();
		
		String appId = BundleUtil.getBundleString(data, "appId");
		String scope = BundleUtil.getBundleString(data, "scope");
		
		final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		// Unlike the other web calls, appId comes first here, followed by an empty string and the
		// literal "360".
		this.wsApi.getQihooToken(appId, uid, tktStr, "", "360", new LocalBasicWsApi.OnGetQihooTokenListener() {
			@Override
			public void onDone(int result, final String openid, final String taccessToken, final String tuid,
					String refreshToken, String wbtoken) {
				Logger.logInfo(TAG, context + " doGet qiku 360 Token implicit two step(get 360 token) callback(" + result + "," + openid 
						+ "," + tuid + ")");
				if(result == 0) {
					BundleUtil.putBundleString(qikutoken, "tuid", tuid);
					BundleUtil.putBundleString(qikutoken, "taccesstoken", taccessToken);
					callbackResult(context, qikutoken, listener);					
				}else{
					callbackError(context, new ErrInfo(result), listener);
				}
			}
		});
	}
	
	/**
	 * On success the listener gets a bundle holding only "code"; relogin and unbind codes restart
	 * login instead of failing.
	 */
	private void doGetAuthCode(final Activity activity, final Bundle data, final TKTEntity tkt, final OnResultListener listener) {
		String uid = tkt.getUID();
		String tktStr = tkt.getTKT();
		
		String appId = BundleUtil.getBundleString(data, "appId");
		String scope = BundleUtil.getBundleString(data, "scope");
		final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		this.wsApi.getAuthCode(uid, tktStr, appId, scope, new LocalBasicWsApi.OnAuthCodeListener() {
			@Override
			public void onDone(int result, final String code) {
				Logger.logInfo(TAG, context + " get auth code callback(" + result + ")");
				if(result == 0) {
					Bundle codeBundle = new Bundle();
					BundleUtil.putBundleString(codeBundle, "code", code);
					callbackResult(context, codeBundle, listener);
				} else if(Rcode.isNeedRelogin(result) || Rcode.isUnbind(result)) {
					doRelogin(activity, data, tkt, listener);
				} else {
					callbackError(context, new ErrInfo(result), listener);
				}
			}
		});
	}
	
	/**
	 * Makes the same web call as the first step of the 360 flow, but delivers the token directly,
	 * without loginsource.
	 */
	private void doGetTokenImplicit(final Activity activity, final Bundle data, final TKTEntity tkt, final OnResultListener listener) {
		final String uid = tkt.getUID();
		final String tktStr = tkt.getTKT();
		
		String appId = BundleUtil.getBundleString(data, "appId");
		String scope = BundleUtil.getBundleString(data, "scope");
		final String context = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		this.wsApi.getTokenImplicit(uid, tktStr, appId, scope, new LocalBasicWsApi.OnTokenListener() {
			@Override
			public void onDone(int result, final String openId, final String accessToken, String refreshToken, long expireTimeMillis) {
				Logger.logInfo(TAG, context + " get token implicit callback(" + result + "," + openId + "," + expireTimeMillis + ")");
				if(result == 0) {
					Bundle tokenBundle = new Bundle();
					BundleUtil.putBundleString(tokenBundle, "openId", openId);
					BundleUtil.putBundleString(tokenBundle, "accessToken", accessToken);
					BundleUtil.putBundleString(tokenBundle, "refreshToken", refreshToken);
					BundleUtil.putBundleLong(tokenBundle, "expireTimeMillis", expireTimeMillis);
					callbackResult(context, tokenBundle, listener);
				} else if(Rcode.isNeedRelogin(result) || Rcode.isUnbind(result)) {
					doRelogin(activity, data, tkt, listener);
				} else {
					callbackError(context, new ErrInfo(result), listener);
				}
			}
		});
	}
	
	/**
	 * The future handler goes to the resolver unwrapped, so none of this class's error mapping
	 * applies to logout.
	 */
	public void logout(Context context, Bundle data, ResultFutureHandler futureHandler) {
		this.resolver.logout(context, data, futureHandler);
	}

	/**
	 * A null listener drops the result silently. Anything the listener throws is logged with the
	 * data and never rethrown, so a failing listener cannot also trigger an onError from
	 * BasicResultHandler.
	 */
	final void callbackResult(String context, Bundle result, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onResult(result);
			} catch(Throwable t) {
				Logger.logWarn(TAG, context + "[data:" + result + "] callback result failed(Throwable)", t);
			}
		}
	}
	
	/**
	 * Follows the same pattern as callbackResult: a null listener is skipped, and a throwing
	 * listener is logged and swallowed.
	 */
	final void callbackError(String context, ErrInfo err, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onError(err);
			} catch(Throwable t) {
				Logger.logWarn(TAG, context + "[error:" + err + "] callback error failed(Throwable)", t);
			}
		}
	}
	
	/**
	 * Follows the same pattern as callbackResult, for cancellation.
	 */
	final void callbackCancel(String context, OnResultListener listener) {
		if(listener != null) {
			try {
				listener.onCancel();
			} catch(Throwable t) {
				Logger.logWarn(TAG, context + " callback cancel failed(Throwable)", t);
			}
		}
	}
	
	/**
	 * Public entry that does what doRelogin does, using the caller's full bundle and a future
	 * handler as the listener.
	 */
	public void relogin(Activity activity, Bundle data, ResultFutureHandler listener) {
		this.resolver.relogin(activity, data, new BasicResultHandler("login", listener) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "login", data, result, listener);				
			}
		 });
	}

	/**
	 * Unlike login, the caller's bundle reaches the resolver unfiltered; the result then enters
	 * the same validation and authorization chain.
	 */
	public void loginBySystem(Activity activity, Bundle data, ResultFutureHandler listener){
		this.resolver.loginBySystem(activity, data, new BasicResultHandler("loginBySystem", listener) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "loginBySystem", data, result, listener);				
			}
		 });
	}
	
	/**
	 * Same path as loginBySystem, but through the resolver's user-driven login.
	 */
	public void loginByUser(Activity activity, Bundle data, ResultFutureHandler listener){
		this.resolver.loginByUser(activity, data, new BasicResultHandler("loginByUser", listener) {
			@Override
			protected void handleResult(final Bundle result) {
				handleLoginResult4OAuth2(activity, "loginByUser", data, result, listener);				
			}
		 });
	}
	
	/**
	 * Uses only the cached ticket and never shows a login screen. A missing ticket and any relogin
	 * or unbind reply both become error 4016, and other nonzero codes pass through. With a cached
	 * ticket and rcode 0, the handler gets devid, appId and code.
	 */
	public void getCode4Pay(final Context context, Bundle data, final ResultFutureHandler handler) {
		final String appId = BundleUtil.getBundleString(data, "appId");
		final String prefix = "[appid:" + appId + "]getCode4Pay...";
		this.resolver.getTKTCached(context, data, new OnResultListener() {
			
			@Override
			public void onResult(Bundle data) {
				Logger.logDebug(TAG, prefix + " get TKT Cached (succeed)");
				// Null cached data means there is no usable ticket, which is reported the same way
				// as a relogin reply.
				if(data != null){
					final String uid = BundleUtil.getBundleString(data, "uid");
					final String tkt = BundleUtil.getBundleString(data, "tkt");
					wsApi.getCode4Pay(uid, tkt, appId, new LocalBasicWsApi.OnAuthCodeListener(){

						@Override
						public void onDone(int rcode, String code) {
							Logger.logDebug(TAG, prefix + "getTokenImplicit (rcode:" + rcode + ")");
							if(rcode == 0){
								Bundle result = new Bundle();
								BundleUtil.putBundleString(result, "devid", SystemUtils2.getDeviceId(context));
								BundleUtil.putBundleString(result, "appId", appId);
								BundleUtil.putBundleString(result, "code", code);
								callbackResult(prefix, result , handler);
							}else if(Rcode.isNeedRelogin(rcode) || Rcode.isUnbind(rcode)) {
								callbackError(prefix, new ErrInfo(4016), handler);
							}else{
								callbackError(prefix, new ErrInfo(rcode), handler);
							} 
						}
					
					});
				}else{
					callbackError(prefix, new ErrInfo(4016), handler);
				}
			}
			
			@Override
			public void onError(ErrInfo error) {
				Logger.logDebug(TAG, prefix + " get TKT Cached (error)" + error.getError());
				callbackError(prefix, error, handler);
			}

			@Override
			public void onCancel() {
				Logger.logDebug(TAG, prefix + " get TKT Cached (onCancel)");
				callbackCancel(prefix, handler);
			}
		});
	}

	/**
	 * Binder-side callback passed to OAuth2Activity; each method forwards to the listener with an
	 * empty log context, and onError builds ErrInfo from both the code and the message.
	 */
	class BasicActivityResponse extends IActivityResponse.Stub {
		private OnResultListener listener = null;
		
		public BasicActivityResponse(OnResultListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(Bundle data) {
			callbackResult("", data, listener);
		}

		@Override
		public void onError(int code, String error) {
			callbackError("", new ErrInfo(code, error), listener);
		}

		@Override
		public void onCancel() {
			callbackCancel("", listener);
		}
	}
	
	/**
	 * Wraps a listener for resolver callbacks. Subclasses override handleResult to continue the
	 * chain, while cancels and errors pass straight through. Since callbackResult swallows
	 * listener exceptions, the catch in onResult mainly covers failures inside the chain itself,
	 * such as reading the result or starting a web call.
	 */
	class BasicResultHandler implements OnResultListener {
		private OnResultListener listener = null;
		private String context = null;
		
		public BasicResultHandler(String context, OnResultListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onResult(Bundle data) {
			try {
				handleResult(data);
			} catch(Throwable t) {
				Logger.logWarn(TAG, context + " handle result failed(Throwable)", t);
				callbackError(context, new ErrInfo(2), listener);
			}
		}

		@Override
		public void onCancel() {
			Logger.logInfo(TAG, context + " on cancel ...");
			callbackCancel(context, listener);
		}

		@Override
		public void onError(ErrInfo error) {
			Logger.logWarn(TAG, context + " on error(" + error + ") ...");
			callbackError(context, error, listener);
		}
		
		/**
		 * The default forwards the resolver's result unchanged; every override in this class
		 * replaces it with handleLoginResult4OAuth2.
		 */
		protected void handleResult(Bundle data) {
			Logger.logDebug(TAG, context + " nothing to do on handle result ...");
			callbackResult(context, data, listener);
		}
	}
}
