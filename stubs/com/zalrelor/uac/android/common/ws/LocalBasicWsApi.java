// Stand-in for the account SDK's LocalBasicWsApi and the sign-in server behind it: answers each call in this process from what it is given.
package com.zalrelor.uac.android.common.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.Rcode;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tickets and tokens are lower-case hex signatures made with a key of this process, so a ticket
 * from an earlier run no longer passes (the caller logs in again). An app gets a code or token
 * only once the account has granted it access (authorize, from the consent screen).
 */
public class LocalBasicWsApi {
	public static final int OK = 0;
	/** The app is not yet authorized by the account (asks for consent). */
	public static final int NOT_AUTHORIZED = 2034;
	/** This stand-in does not serve the call. */
	public static final int UNSUPPORTED = 4011;
	public static final int ILLEGAL_ARGUMENT = 4017;

	public interface OnCommonListener { void onDone(int code); }
	public interface OnAuthCodeListener { void onDone(int code, String authcode); }
	public interface OnGetUserLogoListener { void onDone(int code, Bitmap bitmap, String userLogoUrl); }
	public interface OnBundleListener { void onDone(int code, Bundle bundle); }
	public interface OnLoginListener { void onDone(int code, String uid, String rtkt); }
	public interface OnQihooLoginListener { void onDone(int code, String uid, String account, String rtkt); }
	public interface OnCaptchaListener { void onDone(int code, String key, String imgBase64); }
	public interface OnGetBindDeviceListener { void onDone(int code, List<DeviceInfo> deviceList, int total); }
	public interface OnLogin4appListener { void onDone(int code, String sid); }
	public interface OnTokenListener {
		void onDone(int code, String openId, String accessToken, String refreshToken, long expireTimeMillis);
	}
	public interface OnGetQihooTokenListener {
		void onDone(int code, String openid, String taccessToken, String tuid, String refreshToken, String wbtoken);
	}

	public static class DeviceInfo {
		public final String deviceId;

		public DeviceInfo(String deviceId) {
			this.deviceId = deviceId;
		}
	}

	/** Auth codes issued in this process and the uid that granted each. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final byte[] KEY = new byte[32];
	static {
		new SecureRandom().nextBytes(KEY);
	}

	protected final Context context;
	protected final Handler handler;

	public LocalBasicWsApi(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	static String sign(String... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.substring(0, 32);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String... values) {
		for (String v : values) {
			if (v == null || v.length() == 0) {
				return true;
			}
		}
		return false;
	}

	/** The same account name always signs in as the same uid. */
	static String uidOf(String account) {
		long bits = UUID.nameUUIDFromBytes(account.trim().toLowerCase().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
		return Long.toString((bits & Long.MAX_VALUE) % 10000000000L);
	}

	private static boolean ticketOk(String uid, String tkt) {
		return !empty(uid, tkt) && sign("tkt", uid).equals(tkt);
	}

	private static String accessToken(String uid, String appId) {
		return sign("token", uid, appId);
	}

	private SharedPreferences store() {
		return context.getSharedPreferences("uac_server", Context.MODE_PRIVATE);
	}

	private boolean granted(String uid, String appId) {
		return store().getBoolean("grant|" + uid + "|" + appId, false);
	}

	private boolean signIn(String account) {
		return store().edit().putString("name|" + uidOf(account), account).commit();
	}

	/** Checks the ticket, then that the app was granted access. */
	private int grantCode(String uid, String rtkt, String appId) {
		if (!ticketOk(uid, rtkt)) {
			return Rcode.TICKET_INVALID;
		}
		if (empty(appId)) {
			return ILLEGAL_ARGUMENT;
		}
		return granted(uid, appId) ? OK : NOT_AUTHORIZED;
	}

	/**
	 * The password, country and appId are ignored: any non-empty account name signs in and gets a
	 * ticket, unlike a real sign-in server, which checks the password.
	 */
	public boolean login(String country, String account, String password, String appId, OnLoginListener listener) {
		if (empty(account)) {
			listener.onDone(ILLEGAL_ARGUMENT, null, null);
		} else {
			signIn(account);
			listener.onDone(OK, uidOf(account), sign("tkt", uidOf(account)));
		}
		return true;
	}

	public boolean LoginByQihoo(String inputaccount, String inputuserinfo, String file, String tappname, String index,
			String code, String appidRenzheng, OnQihooLoginListener listener) {
		if (empty(inputaccount)) {
			listener.onDone(ILLEGAL_ARGUMENT, null, null, null);
		} else {
			signIn(inputaccount);
			listener.onDone(OK, uidOf(inputaccount), inputaccount, sign("tkt", uidOf(inputaccount)));
		}
		return true;
	}

	public boolean checkAuthorized(String uid, String rtkt, String appId, OnCommonListener listener) {
		listener.onDone(grantCode(uid, rtkt, appId));
		return true;
	}

	/** The account's consent: grants the app access and issues a code. */
	public boolean authorize(String uid, String rtkt, String appId, String scope, OnAuthCodeListener listener) {
		int code = grantCode(uid, rtkt, appId);
		if (code == NOT_AUTHORIZED) {
			store().edit().putBoolean("grant|" + uid + "|" + appId, true).commit();
		}
		return getAuthCode(uid, rtkt, appId, scope, listener);
	}

	public boolean getAuthCode(String uid, String rtkt, String appId, String scope, OnAuthCodeListener listener) {
		int code = grantCode(uid, rtkt, appId);
		String authCode = code == OK ? sign("code", uid, appId, String.valueOf(scope), String.valueOf(System.nanoTime())) : null;
		if (authCode != null) {
			CODES.put(authCode, uid);
		}
		listener.onDone(code, authCode);
		return true;
	}

	/** The uid of the account that granted an auth code, as the server answers an app's backend; null for an unknown code. */
	public static String uidOfCode(String authCode) {
		return authCode == null ? null : CODES.get(authCode);
	}

	public boolean getTokenImplicit(String uid, String rtkt, String appId, String scope, OnTokenListener listener) {
		int code = grantCode(uid, rtkt, appId);
		if (code == OK) {
			listener.onDone(OK, uid, accessToken(uid, appId), sign("refresh", uid, appId),
					System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
		} else {
			listener.onDone(code, null, null, null, 0);
		}
		return true;
	}

	public boolean getQihooToken(String appId, String uid, String tkt, String refresh, String type, OnGetQihooTokenListener listener) {
		int code = grantCode(uid, tkt, appId);
		if (code == OK) {
			listener.onDone(OK, uid, sign(type, uid, appId), uid, sign("refresh", type, uid, appId), "");
		} else {
			listener.onDone(code, null, null, null, null, null);
		}
		return true;
	}

	public boolean getCode4Pay(String uid, String tkt, String appId, OnAuthCodeListener listener) {
		int code = !ticketOk(uid, tkt) ? Rcode.TICKET_INVALID : empty(appId) ? ILLEGAL_ARGUMENT : OK;
		listener.onDone(code, code == OK ? sign("pay", uid, appId, String.valueOf(System.nanoTime())) : null);
		return true;
	}

	/** A token is good for the uid (its openId) and app it was issued to. */
	public boolean checkToken(String uid, String token, String appId, OnCommonListener listener) {
		listener.onDone(!empty(uid, token, appId) && accessToken(uid, appId).equals(token) ? OK : Rcode.TICKET_INVALID);
		return true;
	}

	public boolean checkTKT(String uid, String token, String tappname, String TKT, OnCommonListener listener) {
		listener.onDone(ticketOk(uid, TKT) ? OK : Rcode.TICKET_INVALID);
		return true;
	}

	public boolean logout(String uid, String rtkt, String appId, String deviceid, OnCommonListener listener) {
		listener.onDone(ticketOk(uid, rtkt) ? OK : Rcode.TICKET_INVALID);
		return true;
	}

	public boolean login4app(String appId, String cloudId, String type, OnLogin4appListener listener) {
		boolean bad = empty(appId, cloudId);
		listener.onDone(bad ? ILLEGAL_ARGUMENT : OK, bad ? null : sign("sid", appId, cloudId, String.valueOf(type)));
		return true;
	}

	public boolean getBasicUserInfo(String uid, String rtkt, String appId, OnBundleListener listener) {
		if (!ticketOk(uid, rtkt)) {
			listener.onDone(Rcode.TICKET_INVALID, null);
			return true;
		}
		Bundle info = new Bundle();
		info.putString("uid", uid);
		info.putString("username", store().getString("name|" + uid, ""));
		listener.onDone(OK, info);
		return true;
	}

	/** No picture is kept for an account. */
	public boolean getUserLogo(String uid, String rtkt, OnGetUserLogoListener listener) {
		listener.onDone(ticketOk(uid, rtkt) ? OK : Rcode.TICKET_INVALID, null, "");
		return true;
	}

	public boolean getAppInfo(String tappname, OnBundleListener listener) {
		Bundle info = new Bundle();
		info.putString("tappname", tappname);
		listener.onDone(empty(tappname) ? ILLEGAL_ARGUMENT : OK, info);
		return true;
	}

	/** The device asked about is the one bound. */
	public boolean getBindDevice(String uid, String rtkt, String appId, String deviceId, OnGetBindDeviceListener listener) {
		if (!ticketOk(uid, rtkt)) {
			listener.onDone(Rcode.TICKET_INVALID, null, 0);
		} else {
			listener.onDone(OK, Collections.singletonList(new DeviceInfo(deviceId)), 1);
		}
		return true;
	}

	public boolean updateDeviceId(String uid, String oldRtkt, String appId, String deviceId, String imei, OnCommonListener listener) {
		listener.onDone(ticketOk(uid, oldRtkt) ? OK : Rcode.TICKET_INVALID);
		return true;
	}

	/** No password, phone code or captcha is kept here, so none of them can be checked: refused. */
	public boolean checkPassword(String cloudId, String random, String timestamp, String tspwd, OnCommonListener listener) {
		listener.onDone(UNSUPPORTED);
		return true;
	}

	public boolean findpwdPhoneSetPwd(String uid, String cc, String phone, String pwd, String activateCode, OnCommonListener listener) {
		listener.onDone(UNSUPPORTED);
		return true;
	}

	public boolean findpwdPhoneGetActivateCodeSafe(String country, String account, String captcha, String captchaKey,
			String appId, OnCommonListener listener) {
		listener.onDone(UNSUPPORTED);
		return true;
	}

	public boolean getCaptchaImg(String country, String account, String width, String height, String tappname, OnCaptchaListener listener) {
		listener.onDone(UNSUPPORTED, null, null);
		return true;
	}
}
