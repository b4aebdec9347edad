/*
 * Same base services as the swipe-back base, for screens built on a plain Activity. It covers
 * share providers created by initSocietyShare and reached by index, one reusable loading dialog
 * driven through the main looper, toasts with a failure-message fallback, a lazily opened account
 * store and HTTP helper, and analytics page tracking. Any share call needs initSocietyShare first.
 * The header back control finishes the screen through NoSwipeBackListener.
 */
package com.dalrira.android.moving.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.account.AccountStore;
import com.dalrira.android.common.account.ReflectiveThirdPartyCreator;
import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.common.account.TencentLoginProvider;
import com.dalrira.android.common.account.WeiboLoginProvider;
import com.dalrira.android.common.account.WeixinLoginProvider;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.view.CustomHeader;
import com.tencent.tauth.IUiListener;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseNoSwipeActivity extends Activity {
	private static final String TAG = "BaseActivity";
	public CustomHeader headerView;
	/**
	 * Held for subclasses; this class never assigns it.
	 */
	protected AlertDialog alertDialog;
	/*
	 * Share providers in the order WeChat, Weibo, QQ; instantiated reflectively in initSocietyShare.
	 */
	protected ThirdPartyAccount[] shareTargets;
	/**
	 * The share methods use fixed indexes into the array built from this list, so the order here
	 * decides which provider each method reaches.
	 */
	private Class<ThirdPartyAccount>[] shareTargetClasses = new Class[] { WeixinLoginProvider.class, WeiboLoginProvider.class,
			TencentLoginProvider.class, };

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	/**
	 * 初始化分享环境
	 */
	protected void initSocietyShare() {
		Logger.logInfo(TAG,"initSocietyShare");
		ReflectiveThirdPartyCreator creator = new ReflectiveThirdPartyCreator();
		// One slot per class; a slot stays null if reflective creation fails, and the share
		// methods check for null.
		shareTargets = new ThirdPartyAccount[shareTargetClasses.length];
		for (int i = 0; i < shareTargetClasses.length; i++) {
			shareTargets[i] = creator.createProvider((Class<ThirdPartyAccount>) shareTargetClasses[i]);
			// Only providers whose SDK is present are initialised with this activity; the rest
			// stay in the array and are only logged.
			if (shareTargets[i] != null && shareTargets[i].isSdkAvailable()) {
				if(shareTargets[i] instanceof TencentLoginProvider){
					shareTargets[i].init(this);
				} else if(shareTargets[i] instanceof WeiboLoginProvider){
					shareTargets[i].init(this);
				} else if(shareTargets[i] instanceof WeixinLoginProvider){
					shareTargets[i].init(this);
				}
			} else {
				Logger.logWarn(TAG, "initSocietyShare (error) isSupport : "+ (shareTargets[i] != null && shareTargets[i].isSdkAvailable()));
			}
		}
	}
	
	/**
	 * Shares an image via the WeChat provider in slot 0; isMoments=false gives {flag=0,
	 * sharePath=path}. Returns the provider's result, or false after hiding loading when the
	 * provider is absent or lacks login support.
	 */
	public boolean shareImage(boolean isMoments,String path) {//微信图片分享
		boolean flg = false;
		if (shareTargets[0] != null && shareTargets[0].isLoginSupported(this)){
			Bundle mBundle = new Bundle();
			if(isMoments){
				BundleUtil.putBundleInt(mBundle, "flag", 1);
			}else{
				BundleUtil.putBundleInt(mBundle, "flag", 0);
			}
			BundleUtil.putBundleString(mBundle, "sharePath", path);
			flg = shareTargets[0].share(mBundle);
		}else{
			setLoadingVisible(false);
		}
		return flg;
	}
	
	/**
	 * Shares a local image via the QQ provider in slot 2 with the app name, reporting to listener.
	 * Loading is shown first and not hidden here on success; an unavailable provider hides it and
	 * returns false.
	 */
	public boolean shareImageToQq(Activity aty,String path,IUiListener listener) {//QQ图片分享
		boolean flg = false;
		if (shareTargets[2] != null && shareTargets[2].isLoginSupported(this)) {
			setLoadingVisible(true);
			Bundle mBundle = new Bundle();
			BundleUtil.putBundleInt(mBundle, "flag", 1);
			BundleUtil.putBundleString(mBundle, "imageLocalUrl", path);
			BundleUtil.putBundleString(mBundle, "appName",
					getString(R.string.app_name));
			flg = shareTargets[2].share(aty,mBundle,listener);
		}else{
			setLoadingVisible(false);
		}
		return flg;
	}
	
	/**
	 * Despite its name, sends an image path and text together to the Weibo provider in slot 1; an
	 * unavailable provider returns false and hides loading.
	 */
	public boolean shareText(Activity atv,String path,String shareStr) {//微博图片分享
		boolean flg = false;
		if (shareTargets[1] != null && shareTargets[1].isLoginSupported(this)) {
			Bundle mBundle = new Bundle();
			BundleUtil.putBundleString(mBundle, "sharePath", path);
			BundleUtil.putBundleString(mBundle, "shareStr",shareStr);
			flg = shareTargets[1].share(atv,mBundle);
		}else{
			setLoadingVisible(false);
		}
		return flg;
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setStatusBarStyle() {
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE:View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

	private AccountStore shareHelper;
	/**
	 * Lazily opens the account store from the application context, once even under concurrent
	 * first calls; getPersonInfo and getUserProfile fill the same field unlocked.
	 */
	protected synchronized AccountStore getShareHelper() {
		if (null == shareHelper) {
			shareHelper = AccountDbHelper.getInstance(this.getApplicationContext());
		}
		return shareHelper;
	}

	/**
	 * 根据id初始化 header 控件
	 * @param headerId header控件的id
	 */
	protected void initHeader(int headerId){
		// Needs the content view set and a CustomHeader under headerId; its back control finishes
		// this activity.
		headerView=(CustomHeader) findViewById(headerId);
		headerView.setBackClickListener(new NoSwipeBackListener(this));
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Logger.logInfo(getClass().getSimpleName(),
				"[requestCode : " + requestCode + "][IntentName : "
						+ StringUtils.getIntentName(intent) + "] startActivityForResult...");
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		Logger.logInfo(getClass().getSimpleName(), "[IntentName : "
				+ StringUtils.getIntentName(intent) + "] startActivity...");
		// Request code -1 makes this a plain start with no result; calling super avoids logging
		// the start twice through this class's override.
		super.startActivityForResult(intent, -1);
	}

	/**
	 * The one loading dialog all loading methods share; null until first shown and after every
	 * hide.
	 */
	AlertDialog progressDialog = null;

	/**
	 * Shows or hides loading with the default please-hold-on text.
	 */
	public void setLoadingVisible(boolean visible) {
		setLoadingVisibleWithResId(visible, R.string.please_holdon);
	}
	
	/**
	 * Creates a non-cancelable dialog only when none exists, left dismissed for the caller to
	 * show.
	 */
	private void createProgressDialog(String txt)
	{
		if(progressDialog == null)
		{
			progressDialog = DialogHelper.createProgressDialog(this, txt);
			progressDialog.setCancelable(false);
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Skipped once the activity is finishing. Posting to the main looper lets any thread call it.
	 * The text only takes effect when a new dialog is built, so a second show with other text
	 * while one is showing changes nothing.
	 */
	public void setLoadingVisibleWithResId(final boolean visible,final int txtId) {
		if(isFinishing()){
			return;
		}
		Handler mHandler = new Handler(getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				if (visible) {
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}else if(progressDialog == null){
						createProgressDialog(getString(txtId));
						progressDialog.show();
					}
				} else {
					// Hiding clears the field so the next show rebuilds the dialog with fresh
					// text.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		});
		
	}
	
	/**
	 * Same rules as setLoadingVisibleWithResId with literal text, but it runs even while
	 * finishing.
	 */
	public void setLoadingVisibleWithText(final boolean visible,final String txt) {
		Handler mHandler = new Handler(getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				if (visible) {
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}else if(progressDialog == null){
						createProgressDialog(txt);
						progressDialog.show();
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		});
	}

	private HttpCallbacks httpClient = null;

	/**
	 * Built on first use with a main-looper handler; synchronized so only one instance is made per
	 * activity.
	 */
	public synchronized HttpCallbacks getHttpClient() {
		if (null == httpClient) {
			httpClient = HttpCallbacks.create(this, new Handler(getMainLooper()));
		}
		return httpClient;
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Page names come from the subclass's simple name, giving each screen its own entry;
		// starts here are matched by ends in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void showToastResId(int resId) {
		showToastResIdWithDuration(resId, Toast.LENGTH_SHORT);
	}

	public void showToast(String text) {
		showToastWithDuration(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Null or empty text shows the generic failure string instead.
	 */
	public void showToastWithDuration(String text, int duration) {
		if (StringUtils.isEmpty(text)) {
			ToastHelper.getInstance().showToast(this, R.string.fail, duration);
		} else {
			ToastHelper.getInstance().showToast(this, text, duration);
		}
	}

	public void showToastResIdWithDuration(int resId, int duration) {
		String strText = null;
		int failedRes = R.string.fail;

		try {
			// Ids of zero or below become the failure string, e.g. showToastResId(-1) shows the
			// failure text.
			resId = resId <= 0 ? R.string.fail : resId;
			strText = getString(resId);
		} catch (Resources.NotFoundException e) {
			Logger.logWarn("BaseActivity", "[resId:" + resId + "] get string failed(NotFoundException)", e);
		}

		try {
			if(!StringUtils.isEmpty(strText)){
				// Remembers the shown id so a later failure logs it instead of the fallback.
				failedRes = resId;
				ToastHelper.getInstance().showToast(this, strText, duration);
			}else{
				ToastHelper.getInstance().showToast(this, R.string.fail, duration);
			}
		} catch (Resources.NotFoundException e) {
			Logger.logWarn("BaseActivity", "[resId:" + failedRes + "] show toast failed(NotFoundException)", e);
		}
	}

	public PersonInfo getPersonInfo(String pid) {
		// A null or empty pid is queried as "-1".
		if(StringUtils.isEmpty(pid)){
			Logger.logWarn("BaseActivity", "get person info error pid == null");
			pid = "-1";
		}
		// Fills the same field as getShareHelper, here from the activity itself.
		if(shareHelper==null){
			shareHelper = AccountDbHelper.getInstance(this);
		}
		return shareHelper.getUserInfo(pid);
	}

	/**
	 * Reads the current account from the shared store, creating it on first use.
	 */
	public QtAccount getUserProfile() {
		if(shareHelper==null){
			shareHelper = AccountDbHelper.getInstance(this);
		}
		return shareHelper.getAccountInfo();
	}
	
    /**
     * Gives null when the themed builder throws; callers must check before use.
     */
    protected AlertDialog.Builder createAlertDialogBuilder(Context context){
		AlertDialog.Builder builder = null;
    	try{
        	builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    	}catch(Throwable t){
    		Logger.logDebug(TAG, "build alert dialog failed(Throwable): " + t.getMessage());
    	}
    	return builder;
	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Logs request code, result code and intent contents before normal delivery.
    	Logger.logInfo(getClass().getSimpleName(), "[requestCode : " + requestCode + "][resultCode : " + resultCode+"][ data : "+BundleUtil.intentToString(data)+"] onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
