/*
 * Overrides the asynchronous account calls of LocalBasicWsApi so that replies reach the caller
 * through a LocalExecutable rather than directly. Each override hands its arguments to the
 * superclass with an inner listener; when that fires, it builds a LocalExecutable from a call
 * label, the inherited handler and the caller's listener, whose defaultCallback passes the
 * received values on unchanged. The login calls instead wrap the caller's listener in dedicated
 * listener classes. Every method returns the superclass's boolean result.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.provider.Provider;

import java.util.List;

public class LocalWsApi extends LocalBasicWsApi{

	private final static String TAG = "LocalWsApi";
	Provider provider = null;
	/**
	 * Keeps the application context rather than the one passed in, so the object does not hold on
	 * to the caller's context; each call builds a new instance.
	 */
	public static LocalWsApi get(Context context,Handler handler, Provider provider) {
		context = context.getApplicationContext();
		return new LocalWsApi(context, handler, provider);
	}

	/**
	 * The handler goes to the superclass, and the inner listeners below read the inherited handler
	 * field when they pass results on.
	 */
	public LocalWsApi(Context context, Handler handler, Provider provider) {
		super(context, handler);
		this.provider = provider;
	}
	
	@Override
	public boolean getCode4Pay(String uid, String tkt,String appId, OnAuthCodeListener listener) {
		// The caller's listener is never given to the superclass; it is reached only through the
		// LocalExecutable created, under the label "getcode4pay", when the inner listener fires.
		return super.getCode4Pay(uid, tkt,appId, new OnAuthCodeListener() {
			@Override
			public void onDone(final int code, final String authcode) {
				new LocalExecutable("getcode4pay", handler, listener) {
					protected void defaultCallback() {
						listener.onDone(code, authcode);
					}
				}.exec();
			}

		});
	}
	

	
	@Override
	public boolean findpwdPhoneSetPwd(String uid, String cc, String phone,
			String pwd, String activateCode, OnCommonListener listener) {
		return super.findpwdPhoneSetPwd(uid, cc, phone, pwd, activateCode,
				new OnCommonListener() {
					@Override
					public void onDone(final int code) {
						// The label here is "setPwd", not the method name as in most calls of this
						// class.
						new LocalExecutable("setPwd", handler, listener) {
							@Override
							protected void defaultCallback() {
								listener.onDone(code);
							}
						}.exec();
					}

				});
	}
	
	/**
	 * 修改密码时，强校验验证码接口
	 * 
	 */
	@Override
	public boolean findpwdPhoneGetActivateCodeSafe(String country,
			String account, String captcha, String captchaKey, String appId,
			OnCommonListener listener) {
		return super.findpwdPhoneGetActivateCodeSafe(country, account, captcha,
				captchaKey, appId, new OnCommonListener() {
					@Override
					public void onDone(final int code) {
						new LocalExecutable("findpwdPhoneGetActivateCodeSafe",
								handler, listener) {
							@Override
							protected void defaultCallback() {
								listener.onDone(code);
							}
						}.exec();
					}
				});
	}

	/**
	 * 取用户头像
	 * 
	 */
	@Override
	public synchronized boolean getUserLogo(String uid, String rtkt, final OnGetUserLogoListener listener) {
		// The synchronized lock is held only while super.getUserLogo runs; forwarding that happens
		// after it returns runs without it. The bitmap and logo URL are handed on as received.
		return super.getUserLogo(uid, rtkt, new OnGetUserLogoListener() {
			@Override
			public void onDone(final int code, Bitmap bitmap, String userLogoUrl) {
				new LocalExecutable("GetUserLogo", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, bitmap, userLogoUrl);
					}
				}.exec();
			}
		});
	}
	
	@Override
	public boolean getBasicUserInfo(String uid, String rtkt, String appId, OnBundleListener listener) {
		return super.getBasicUserInfo(uid, rtkt, appId, new OnBundleListener() {
			@Override
			public void onDone(final int code, Bundle bundle) {
				new LocalExecutable("getBasicUserInfo", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, bundle);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean login(String country, String account, String password, String appId, OnLoginListener listener) {
		// The caller's listener is wrapped in SaveRtktLoginListener together with this object and
		// the country, account and password, instead of the LocalExecutable forwarding.
		return super.login(country, account, password, appId, new SaveRtktLoginListener(this, country, account, password, listener));
	}

	public boolean LoginByQihoo(String inputaccount, String inputuserinfo, String Q, String T, String qid,
			String file, String tappname, String index, String code, String appid_renzheng, OnQihooLoginListener listener) {

		// Q, T and qid are not sent to the superclass; they go only to SaveRtktQihooLoginListener,
		// along with tappname and inputaccount, while inputuserinfo goes only to the superclass.
		return super.LoginByQihoo(inputaccount, inputuserinfo, file, tappname, index, code, appid_renzheng,
				new SaveRtktQihooLoginListener(this, tappname, inputaccount, Q, T, qid, listener));
	}
	
	
	@Override
	public boolean getCaptchaImg(String country, String account,String width, String height, String tappname,
			OnCaptchaListener listener) {
		return super.getCaptchaImg(country, account, width, height, tappname,
				new OnCaptchaListener() {
					@Override
					public void onDone(final int code, final String key,
							final String imgBase64) {
						// The captcha key and Base64 image string are passed on exactly as
						// received.
						new LocalExecutable("getCaptcha", handler, listener) {
							@Override
							protected void defaultCallback() {
								listener.onDone(code, key, imgBase64);
							}
						}.exec();
					}
				});
	}

	@Override
	public boolean getAppInfo(String tappname, OnBundleListener listener) {
		return super.getAppInfo(tappname, new OnBundleListener() {
			@Override
			public void onDone(final int code, final Bundle bundle) {
				new LocalExecutable("getAppInfo", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, bundle);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean getBindDevice(String uid, String rtkt, String appId, String deviceId, OnGetBindDeviceListener listener) {
		return super.getBindDevice(uid, rtkt, appId, deviceId, new OnGetBindDeviceListener() {
			@Override
			public void onDone(final int code, final List<DeviceInfo> deviceList, final int total) {
				// The device list and the total go to the caller alongside the code.
				new LocalExecutable("GetBindDevice", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, deviceList, total);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean getTokenImplicit(String uid, String rtkt, String appid, String scope, OnTokenListener listener) {
		return super.getTokenImplicit(uid, rtkt, appid, scope, new OnTokenListener() {
			@Override
			public void onDone(final int code, final String openId, final String accessToken, final String refreshToken, final long expireTimeMillis) {
				// All five token values, expireTimeMillis included, are passed on as received.
				new LocalExecutable("getTokenImplicit", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, openId, accessToken, refreshToken, expireTimeMillis);
					}
				}.exec();
			}
		});
	}

	public boolean logout4app(String uid, String rtkt, String deviceid, OnCommonListener listener) {
		// Delegates to super.logout with null as its third argument and labels the forwarded reply
		// "logout".
		return super.logout(uid, rtkt, null, deviceid, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("logout", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean login4app(String appId, String cloudId, String type, OnLogin4appListener listener) {
		// The caller's listener is wrapped in MainThreadLogin4appListener with this object instead
		// of the LocalExecutable forwarding.
		return super.login4app(appId, cloudId, type, new MainThreadLogin4appListener(this, listener));
	}

	/**
	 * 获取Oauth2.0的AuthCode
	 * 
	 */
	@Override
	public boolean getAuthCode(String uid, String rtkt, String appid, String scope, OnAuthCodeListener listener) {
		// Unlike getCode4Pay, a scope is sent to the superclass; the reply is passed on under the
		// label "getAuthCode".
		return super.getAuthCode(uid, rtkt, appid, scope, new OnAuthCodeListener() {
			@Override
			public void onDone(final int code, final String authcode) {
				new LocalExecutable("getAuthCode", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code, authcode);
					}
				}.exec();
			}
		});
	}

	/**
	 * 检查uid与tappname匹配情况
	 * 
	 */
	@Override
	public boolean checkAuthorized(String uid, String rtkt, String appId, OnCommonListener listener) {
		// Only the single result code comes back and is passed on under "checkAuthorized".
		return super.checkAuthorized(uid, rtkt, appId, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("checkAuthorized", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}
	
	@Override
	public boolean updateDeviceId(String uid, String old_rtkt, String appid, String deviceid, String imei, OnCommonListener listener) {
		// The earlier old_rtkt, device id and imei go to the superclass; only the result code
		// comes back.
		return super.updateDeviceId(uid, old_rtkt, appid, deviceid, imei, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("updateDeviceId", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean checkToken(String uid, String token, String appId, OnCommonListener listener) {
		return super.checkToken(uid, token, appId, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("checkToken", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}

	@Override
	public boolean checkPassword(String cloudId, String random, String timestamp, String tspwd, final OnCommonListener listener) {
		// The parameter is declared final here, but the forwarding matches the other calls that
		// return only a code.
		return super.checkPassword(cloudId, random, timestamp, tspwd, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("checkPassword", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}

	/**
	 * 检测TKT的情况跟用户的token是否匹配
	 * 
	 */
	@Override
	public boolean checkTKT(String uid, String token, String tappname, String TKT, OnCommonListener listener) {
		// uid, token, tappname and TKT go to the superclass as given; the result code is passed on
		// under "checkTKT".
		return super.checkTKT(uid, token, tappname, TKT, new OnCommonListener() {
			@Override
			public void onDone(final int code) {
				new LocalExecutable("checkTKT", handler, listener) {
					@Override
					protected void defaultCallback() {
						listener.onDone(code);
					}
				}.exec();
			}
		});
	}
}
