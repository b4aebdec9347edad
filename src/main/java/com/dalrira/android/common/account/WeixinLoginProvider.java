/*
 * Wraps the WeChat SDK behind ThirdPartyAccount for login and image sharing. init creates and
 * registers the IWXAPI with the fixed app ID, and it must run before login, handleIntent or
 * shareImage, which call it without a null check. login only sends an auth request. The outcome
 * arrives later, when handleIntent is called with the returned Intent and a callback; handleIntent
 * stores that callback and dispatches the Intent through WeixinEventHandler. onActivityResult does
 * nothing here.
 */
package com.dalrira.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dalrira.android.common.util.BitmapUtils;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.ReflectUtil;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinLoginProvider implements ThirdPartyAccount {
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String SCOPE_USERINFO_LOGIN = "snsapi_userinfo";
    /**
     * An alias of SCOPE_USERINFO_LOGIN, so the two constants are interchangeable.
     */
    public static final String SCOPE_USERINFO = SCOPE_USERINFO_LOGIN;
    public static final String SCOPE_USERINFO_BIND = "snsapi_userinfo_bind";
    private static final String CLASS_NAME = "com.tencent.mm.sdk.openapi.IWXAPI";
    private static final String TAG = "WeiXinAccount";
    /**
     * Width and height, in pixels, of the thumbnail attached to each shared image.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Package-private so WeixinEventHandler can read it; handleIntent overwrites whatever
     * setCallback stored.
     */
    ThirdPartyAccount.LoginCallback callback;

    private IWXAPI wxApi;

    @Override
    public void init(Context c) {
        wxApi = WXAPIFactory.createWXAPI(c.getApplicationContext(), APP_ID, false);
        wxApi.registerApp(APP_ID);
    }

    @Override
    public void login(Object... params) {
        final SendAuth.Req req = new SendAuth.Req();
        // 提供两个选项：
        // 1.	snsapi_userinfo
        // 2.	snsapi_userinfo_bind
        req.scope = (String) params[0];

        req.state = (String) params[1];

        // Nothing reaches the callback from here; outcomes come only through handleIntent.
        wxApi.sendReq(req);
    }

    @Override
    public void setCallback(ThirdPartyAccount.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Object... params) {
        // do nothing
    }

    @Override
    public boolean isSdkAvailable() {
        return ReflectUtil.isClassAvailable(CLASS_NAME);
    }

    @Override
    public void handleIntent(Object... params) {
        // params[0] is the Intent and params[1] the callback; storing the callback first means the
        // handler created next reports to it.
        callback = (ThirdPartyAccount.LoginCallback)params[1];
        wxApi.handleIntent(((Intent)params[0]), new WeixinEventHandler(this));
    }

    @Override
    public boolean share(Object... params) {
        // 分享图片
        boolean result = false;
        // params[0] is a Bundle that is read for "flag" (default 0) and "sharePath".
        if(wxApi != null && wxApi.isWXAppInstalled()){
            this.shareImage(BundleUtil.getBundleInt((Bundle)params[0], "flag", 0),
                    BundleUtil.getBundleString((Bundle)params[0], "sharePath"));
            result = true;
        }else {
            ToastHelper.getInstance().showToast(MoveApplication.getAppContext(),
                    R.string.share_no_weixin);
        }

        return result;
    }

    @Override
    public boolean isLoginSupported(Activity activity) {
        boolean result = false;
        // Login also requires the com.tencent.mm package to be enabled, a check that share does
        // not make.
        if (wxApi != null && wxApi.isWXAppInstalled()
                && SystemUtils2.isPackageEnabled(
                        MoveApplication.getAppContext(),"com.tencent.mm")) {
            result = true;
        } else {
            ToastHelper.getInstance().showToast(activity, R.string.share_no_weixin);
        }

        return result;

    }

    /**
     * flag chooses the target scene, and sharePath must name an image file that can be decoded,
     * because its bitmap is scaled for the thumbnail.
     */
    public void shareImage(int flag, String sharePath) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(sharePath);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        Bitmap bmp = BitmapFactory.decodeFile(sharePath);
        // The thumbnail is scaled to a fixed 150x150 whatever the source's aspect ratio; passing
        // true enables filtering while scaling.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                THUMB_SIZE, true);
        // createScaledBitmap can return the source bitmap itself when no scaling is needed, so the
        // original is recycled only when a separate copy was made.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        mediaMessage.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example: "img" at 1700000000000 ms gives the transaction "img1700000000000".
        req.transaction = createTransactionId("img");
        req.message = mediaMessage;
        // flag 1 shares to the timeline, anything else to a chat
        req.scene = flag != 1 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
    private String createTransactionId(String str) {
        // A null prefix yields only the millisecond timestamp.
        return str == null ? String.valueOf(System.currentTimeMillis()) : str
                + System.currentTimeMillis();
    }

}
