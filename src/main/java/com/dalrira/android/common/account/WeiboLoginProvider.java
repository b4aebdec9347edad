/*
 * Wraps the Weibo SDK behind ThirdPartyAccount for login and for sharing an image with text. init
 * builds the AuthInfo from the fixed app key, redirect URI and scope, creates shareApi, and must
 * run before login, whose helper needs authInfo. login keeps its auth helper in a field so that
 * onActivityResult can hand the activity result back to that same helper. Outcomes reach the
 * callback through WeiboLoginListener. share and isLoginSupported both depend on shareApi.a() and
 * show a toast when it returns false.
 */
package com.dalrira.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.ReflectUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.api.share.t;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WeiboLoginProvider implements ThirdPartyAccount {
    public static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URI = "https://cloud.example/";
    public static final String SCOPE = "all";

    private static final String CLASS_NAME = "com.sina.weibo.sdk.auth.AuthInfo";
    private static final String TAG = "WeiboAccount";

    /**
     * Package-private so WeiboLoginListener can read it when each event arrives.
     */
    ThirdPartyAccount.LoginCallback callback;

    private AuthInfo authInfo;
    /**
     * Null until the first login call, and onActivityResult ignores any result that arrives before
     * then.
     */
    private com.sina.weibo.sdk.auth.a.a authHelper;

    /**
     * 微博微博分享接口实例
     */
    private com.sina.weibo.sdk.api.share.g shareApi;


    @Override
    public void init(Context c) {
        // Runs on every init call and replaces both authInfo and shareApi; the new authInfo only
        // affects helpers built by later login calls.
        authInfo = new AuthInfo(c.getApplicationContext(), APP_ID, REDIRECT_URI, SCOPE);
        // 初始化微博分享api
        shareApi = t.a(c, APP_ID);
        shareApi.d();
    }


    @Override
    public void login(Object... params) {
        // Each login builds a new helper that replaces the old one, so only the latest login's
        // activity result is forwarded.
        authHelper = new com.sina.weibo.sdk.auth.a.a((Activity) params[0], authInfo);
        authHelper.a(new WeiboLoginListener(this));
    }

    @Override
    public void setCallback(ThirdPartyAccount.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Object... params) {
        if (authHelper != null) {
            // params are the request code, the result code and the Intent, in that order.
            authHelper.a((Integer) params[0], (Integer) params[1], (Intent) params[2]);
        }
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
        // params[0] is the Activity and params[1] a Bundle that is read for "sharePath" and
        // "shareStr".
        if (shareApi != null && shareApi.a()) {
            this.shareWeibo((Activity) params[0], (Bundle) params[1]);
            result = true;
        } else {
            ToastHelper.getInstance().showToast(MoveApplication.getAppContext(),
                    R.string.share_no_weibo);
        }
        return result;
    }

    @Override
    public boolean isLoginSupported(Activity activity) {
        boolean result = false;
        if(shareApi != null && shareApi.a()){
            result = true;
        } else {
            ToastHelper.getInstance().showToast(activity, R.string.share_no_weibo);
        }
        return result;
    }


    private void shareWeibo(Activity activity, Bundle params) {
        String sharePath = BundleUtil.getBundleString(params, "sharePath");
        // 初始化图片资源
        ImageObject imageObject = new ImageObject();

        Bitmap bmp = BitmapFactory.decodeFile(sharePath);
        imageObject.b(bmp);

        String shareStr = BundleUtil.getBundleString(params, "shareStr");
        // 初始化文字资源
        TextObject textObject = new TextObject();
        // 添加默认文案
        String txt = shareStr;
        // An empty shareStr is replaced by the move_share_msg string resource.
        textObject.n = StringUtils.isEmpty(shareStr)
                ? activity.getString(R.string.move_share_msg) : txt;

        // 创建多媒体消息对象
        com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
        weiboMessage.a = textObject;
        weiboMessage.b = imageObject;

        n request = new n();
        // Example: a call made at 1700000000000 ms sets request.a to "1700000000000".
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        shareApi.a(activity, request);
    }
}
