/*
 * Wraps the Tencent QQ SDK behind ThirdPartyAccount. init must run before login, because login
 * dereferences the Tencent instance without a check. onActivityResult passes the activity result
 * to the SDK together with a new TencentLoginListener, which reports to the callback stored by
 * setCallback. share and isLoginSupported return false and show a toast unless the instance exists
 * and isSupportSSOLogin is true for the activity.
 */
package com.dalrira.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.ReflectUtil;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class TencentLoginProvider implements ThirdPartyAccount {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String SCOPE = "all";
    private static final String CLASS_NAME = "com.tencent.tauth.Tencent";
    private static final String TAG = "TencentAccount";

    /**
     * Package-private so TencentLoginListener can read it; while it is null, outcomes are only
     * logged.
     */
    ThirdPartyAccount.LoginCallback callback;

    private Tencent tencent;

    @Override
    public void init(Context c) {
        // 初始化TencentOpenAPI
        if (tencent == null) {
            // The null check makes repeated init calls reuse the first instance.
            tencent = Tencent.createInstance(APP_ID, c.getApplicationContext());
        }

    }

    @Override
    public void login(Object... params) {
        // params[0] must be the Activity and params[1] the scope string, such as SCOPE; any other
        // layout throws a cast or index exception.
        tencent.login((Activity) params[0], (String) params[1], null);
    }

    @Override
    public void setCallback(ThirdPartyAccount.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Object... params) {
        // Expects the request code, the result code and the Intent in that order; each call binds
        // a new listener to this provider.
        Tencent.onActivityResultData((Integer) params[0], (Integer) params[1],
                (Intent) params[2], new TencentLoginListener(this));
    }

    @Override
    public boolean isSdkAvailable() {
        return ReflectUtil.isClassAvailable(CLASS_NAME);
    }

    @Override
    public void handleIntent(Object... params) {
        // 无需实现
    }

    @Override
    public boolean share(Object... params) {
        // 分享
        boolean result = false;
        // params are the Activity, a Bundle holding the share fields, and an IUiListener that
        // receives the share outcome.
        if (tencent != null && tencent.isSupportSSOLogin((Activity) params[0])) {
            Bundle params2 = new Bundle();
            // Only imageLocalUrl and appName are copied from the caller's Bundle; any other keys
            // are ignored.
            BundleUtil.copyBundleValue(params2, (Bundle)params[1], "imageLocalUrl");
            BundleUtil.copyBundleValue(params2, (Bundle)params[1], "appName");
            BundleUtil.putBundleInt(params2, "req_type", 5);
            BundleUtil.putBundleInt(params2, "cflag", 2);

            tencent.getQQToken().a(2);

            tencent.shareToQQ((Activity) params[0], params2, (IUiListener)params[2]);

            result = true;
        } else {
            ToastHelper.getInstance().showToast(MoveApplication.getAppContext(),
                    R.string.share_no_qq);
        }
        return result;
    }

    @Override
    public boolean isLoginSupported(Activity activity) {
        boolean result = false;
        if(tencent != null && tencent.isSupportSSOLogin(activity)){
            result = true;
        } else {
            ToastHelper.getInstance().showToast(activity, R.string.share_no_qq);
        }
        return result;
    }
}
