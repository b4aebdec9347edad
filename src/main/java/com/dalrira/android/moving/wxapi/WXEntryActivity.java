/*
 * Receives callbacks from the WeChat SDK and turns them into app actions. onCreate and onNewIntent
 * pass the incoming intent to IWXAPI.handleIntent with this activity as the handler, which leads
 * to onReq (only logged) or onResp. onResp branches on the result code, then on whether the
 * response type equals SHARE_TYPE. A successful authorization is routed by its returned state
 * string to the login or account-binding screen, while share results and failures show a toast.
 * Every onResp call ends with finish(), so the activity lasts for one response.
 */
package com.dalrira.android.moving.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.BindAccountActivity;
import com.dalrira.android.moving.activity.LoginActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.share.ShareLauncher;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.t;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private static final int LOGIN_TYPE = 1;
    private static final int SHARE_TYPE = 2;

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI wxApi;
    private g weiboShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        weiboShareApi = t.a(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.d();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent instead of the one seen in
        // onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        //微信发来请求时的回调
        switch (req.getType()) {
            // All three branches do the same thing, copying the request into a new Bundle only to
            // log it; no request is answered, and only the log text differs.
            case 3: //GETMESSAGE
                Bundle bundle = new Bundle();
                req.toBundle(bundle);

                Logger.logInfo(TAG, "WeiXin onReq (GETMESSAGE) result : " + BundleUtil.bundleToString(bundle));
                break;
            case 4: //SHOWMESSAGE
                bundle = new Bundle();
                req.toBundle(bundle);

                Logger.logInfo(TAG, "WeiXin onReq (SHOWMESSAGE) result :" + BundleUtil.bundleToString(bundle));
                break;
            default:
                bundle = new Bundle();
                req.toBundle(bundle);

                Logger.logInfo(TAG, "WeiXin onReq (default) result : " + BundleUtil.bundleToString(bundle));
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        //请求回应的回调
        Bundle bundle = new Bundle();
        // For share responses the bundle is never filled, so their log lines print an empty
        // bundle.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (SHARE_TYPE == resp.getType()) {//分享成功
                    //分享成功回调
                    ShareLauncher.share("WEIXIN");

                    //客户显示成功信息
                    ToastHelper.getInstance().showToast(this, getString(R.string.share_succeed));
                } else {
                    //授权成功
                    bundle.clear();
                    // The whole auth response, including its state, goes into the bundle so the
                    // state can be read back and the bundle forwarded as extras.
                    resp.toBundle(bundle);

                    //根据授权STATE确定页面分发
                    Intent intent = null;
                    String state = BundleUtil.getBundleString(bundle, "_wxapi_sendauth_resp_state");
                    // Example: state "snsapi_userinfo" opens LoginActivity and
                    // "snsapi_userinfo_bind" opens BindAccountActivity; any other value leaves
                    // intent null, and nothing is started.
                    if (StringUtils.isEqual(state, "snsapi_userinfo")) {//登录
                        intent = new Intent(this, LoginActivity.class);
                    } else if (StringUtils.isEqual(state, "snsapi_userinfo_bind")) {//绑定
                        intent = new Intent(this, BindAccountActivity.class);
                    }
                    if (intent != null) {
                        // The target screen receives the source tag "weixin", a WeixinResult of 0
                        // and every field of the auth response.
                        BundleUtil.putIntentString(intent, AppConstants.KEY_FROM, "weixin");
                        BundleUtil.putIntentInt(intent, "WeixinResult", 0);
                        BundleUtil.putIntentExtras(intent, bundle);
                        startActivity(intent);
                    }
                }

                Logger.logInfo(TAG, "WeiXin onResp (ERR_OK) result : " + BundleUtil.bundleToString(bundle));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (SHARE_TYPE == resp.getType()) {
                    ToastHelper.getInstance().showToast(this, getString(R.string.share_cancel));
                } else {
                    ToastHelper.getInstance().showToast(this, getString(R.string.login_cancel));

                    // Cancelled or denied authorizations copy the response into the bundle only
                    // for the log line below.
                    bundle.clear();
                    resp.toBundle(bundle);
                }

                Logger.logDebug(TAG, "WeiXin onResp (CANCEL) result : " + BundleUtil.bundleToString(bundle));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                if (SHARE_TYPE == resp.getType()) {
                    ToastHelper.getInstance().showToast(this, getString(R.string.share_failed));
                } else {
                    ToastHelper.getInstance().showToast(this, getString(R.string.login_failed));

                    bundle.clear();
                    resp.toBundle(bundle);
                }

                Logger.logWarn(TAG, "WeiXin onResp (DENIED) result : " + BundleUtil.bundleToString(bundle));
                break;
            // Other result codes do nothing here but still reach finish() after the switch.
            default:
                break;
        }
        //销毁该WXEntryActivity Activity
        finish();
    }
}
