/*
 * Login screen offering up to four third-party accounts, created by reflection from a fixed class
 * list and paired by index with four views. Each provider whose SDK is available gets its view
 * shown and wired to a click listener, and the rest are hidden. Provider results come back through
 * onActivityResult, which forwards to every handler, or through onNewIntent for Weixin; a login is
 * then sent to the server by loginWithThirdParty, while fetchUserInfo and syncData make the
 * user-info request and the full data restore.
 */
package com.dalrira.android.moving.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrira.android.common.account.QikuLoginProvider;
import com.dalrira.android.common.account.ReflectiveThirdPartyCreator;
import com.dalrira.android.common.account.TencentLoginProvider;
import com.dalrira.android.common.account.ThirdPartyAccount;
import com.dalrira.android.common.account.ThirdPartyCreator;
import com.dalrira.android.common.account.WeiboLoginProvider;
import com.dalrira.android.common.account.WeixinLoginProvider;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.sync.SyncAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private View loginButton;
    private View qqLoginView;
    private View weixinLoginView;
    private View weiboLoginView;
    private ThirdPartyAccount[] loginHandlers;
    /**
     * Order must match the views array in initLoginOptions: index i of one pairs with index i of
     * the other.
     */
    private Class<ThirdPartyAccount>[] loginHandlerClasses = new Class[]{QikuLoginProvider.class,WeixinLoginProvider.class, WeiboLoginProvider.class, TencentLoginProvider.class};
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_unlogin);
        initViews();
        initLoginOptions();
        Logger.logInfo(TAG, "onCreate() done");
    }

    protected void onResume() {
        setLoadingVisible(false);
        super.onResume();
    }
    private void initLoginOptions() {
        ThirdPartyCreator creator = new ReflectiveThirdPartyCreator();
        View[] views = new View[] {loginButton,weixinLoginView,weiboLoginView, qqLoginView};
        // Sized by the views array, which has the same four slots as loginHandlerClasses.
        loginHandlers = new ThirdPartyAccount[views.length];
        for(int i = 0; i < loginHandlerClasses.length; ++i){
            Class clazz = loginHandlerClasses[i];
            loginHandlers[i] = creator.createProvider(clazz);
            // A view is shown only if its class, view and created provider all exist and
            // isSdkAvailable() returns true.
            if (clazz != null && views[i] != null && loginHandlers[i] != null && loginHandlers[i].isSdkAvailable()) {
                views[i].setVisibility(View.VISIBLE);
                // Dispatch is by provider type and the helper names cross over, yet each provider
                // gets its matching listener: a WeiboLoginProvider goes through bindWeixinOption,
                // which attaches a WeiboLoginClickListener, and a WeixinLoginProvider goes through
                // bindWeiboOption, which attaches a WeChatLoginClickListener.
                if (loginHandlers[i] instanceof QikuLoginProvider) {
                    bindQqOption(loginHandlers[i], views[i]);
                } else if (loginHandlers[i] instanceof TencentLoginProvider) {
                    bindTencentOption(loginHandlers[i], views[i]);
                } else if (loginHandlers[i] instanceof WeiboLoginProvider) {
                    bindWeixinOption(loginHandlers[i], views[i]);
                } else if (loginHandlers[i] instanceof WeixinLoginProvider){
                    bindWeiboOption(loginHandlers[i], views[i]);
                }
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }
    void loginWithThirdParty(String thirdName, Bundle account, String token){
        // Without a network the call stops with a toast and sends nothing.
        if(!SystemUtils2.isNetworkAvailable(this)){
            showToastResId(R.string.move_network_exception);
            return;
        }
        // Sends the provider name, token and the account bundle as JSON; LoginDataCallback
        // receives the response.
        getHttpClient().login(thirdName, token, BundleUtil.bundleToJson(account), new LoginDataCallback(this));
    }
    private void bindQqOption(final ThirdPartyAccount loginProvider, View qik) {
        // Each provider is initialised before its click listener is attached.
        loginProvider.init((Context) this);
        qik.setOnClickListener(new QikuLoginClickListener(this, loginProvider));
    }
    void fetchUserInfo(final Bundle account){
        setLoadingVisibleWithResId(true, R.string.is_getting_user_info);
        Map<String, String> webdata = new HashMap();
        webdata.put("account_type", BundleUtil.getBundleString(account, "accountype"));
        // Records the account type as an analytics event before the request is made.
        MobclickAgent.onEvent(this, "KEY_ACCOUNT_TYPE", webdata);
        // The "pid", "Q" and "T" entries of the account bundle are sent as given.
        getHttpClient().getUserInfo(BundleUtil.getBundleString(account, "pid"), BundleUtil.getBundleString(account, "Q"), BundleUtil.getBundleString(account, "T"),
                new LoginResultCallback(this));
    }
    final void syncData() {
        // Restores all data with the flag set to true, reporting through LoginSyncListener.
        SyncAgent.getInstance(this).restoreAll(true, new LoginSyncListener(this));
    }
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Weixin login result arrives as a new intent to this activity.
        this.handleWeixinLogin(intent);
    }
    protected void handleWeixinLogin(Intent intent) {
        if (StringUtils.isEqual(BundleUtil.getIntentString(intent, AppConstants.KEY_FROM), "weixin")) {
            // A missing result defaults to -1, so only an explicit 0 continues; the whole extras
            // bundle becomes the account, with an empty token.
            int errCode = BundleUtil.getIntentInt(intent, "WeixinResult", -1);
            if (errCode == 0) {
                this.setLoadingVisible(true);
                loginWithThirdParty("weixin", intent.getExtras(), "");
            }
        }
    }
    private void bindWeiboOption(final ThirdPartyAccount loginProvider, View weixin) {
        // Unlike the other providers, this one is initialised with the application context.
        loginProvider.init(getApplicationContext());
        weixin.setOnClickListener(new WeChatLoginClickListener(this, loginProvider));
    }
    private void bindWeixinOption(final ThirdPartyAccount loginProvider, View weibo) {
        loginProvider.init((Context) this);
        weibo.setOnClickListener(new WeiboLoginClickListener(this, loginProvider));
    }
    private void bindTencentOption(final ThirdPartyAccount loginProvider, View qq) {
        loginProvider.init((Context) this);
        qq.setOnClickListener(new QqLoginClickListener(this, loginProvider));
    }

    private void initViews() {
        qqLoginView = findViewById(R.id.unlogin_qiku_other_login_qq);
        weixinLoginView = findViewById(R.id.unlogin_qiku_other_login_weixin);
        weiboLoginView = findViewById(R.id.unlogin_qiku_other_login_weibo);
        loginButton = findViewById(R.id.unlogin_qiku_login);
        initHeader(R.id.unlogin_header);
        headerView.setSettingsClickListener(new SettingsClickListener(this));
        headerView.showBackButton();
        headerView.showTitle();
        headerView.setLeftText("");
        headerView.setSettingsIcon(R.drawable.custom_header_white_settings);
        headerView.setCenterText(this.getString(R.string.move_personalcenter_title_tip));
    }
    public void onClick(View view) {
        // No view ids are handled here; the login views use their own listeners.
        switch(view.getId()) {
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // loginHandlers is filled in onCreate, and every non-null handler is passed every result
        // before the base class sees it.
        for(int i = 0; i < loginHandlers.length; ++i){
            if(loginHandlers[i] != null){
                loginHandlers[i].onActivityResult(requestCode, resultCode, data, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
