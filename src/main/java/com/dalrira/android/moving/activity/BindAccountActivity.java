/*
 * Shows one row per third-party platform (qiku, weixin, sina, qq) and lets the user bind an
 * unbound platform through its login provider or unbind a bound one through the HTTP client.
 * onCreate builds the rows and creates the provider clients by reflection. It then starts a worker
 * thread that paints the rows from bind info cached in the share helper, and asks the server for
 * the current list. updateBindings applies that list: it resets the rows with no binding, caches
 * each binding, and rebuilds the per-platform flags and boundCount that onClick and
 * createProgressDialog rely on. Every row update is posted with runOnUiThread, so the update
 * methods can be called from the worker thread.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.view.CustomSimpleIconItem;

import java.util.List;

/**
 * "绑定帐号"功能界面，提供各种平台的帐号绑定操作
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG3 = "BindAccountActivity";
    /**
     * Shared between threads: startAccountLoad assigns this on its worker thread, and loadAccounts
     * fills it on the UI thread if it is still null.
     */
    QtAccount accountInfo;
    CustomSimpleIconItem weixinItem;
    CustomSimpleIconItem qikuItem;
    CustomSimpleIconItem weiboItem;
    CustomSimpleIconItem qqItem;

    /**
     * onClick acts on a row only while this is true; resetBindFlags clears it.
     */
    boolean loginPending = false;

    private ThirdPartyAccount[] accountClients;
    private boolean qikuBound = false;
    private boolean weixinBound = false;
    private boolean sinaBound = false;
    private boolean qqBound = false;
    /**
     * Number of recognised entries in the last server list. createProgressDialog refuses to unbind
     * when this is 1 or less, so the last remaining binding is kept.
     */
    private int boundCount = 0;

    /**
     * The order fixes the accountClients indices used by the bind methods: 0 qiku, 1 weixin, 2
     * weibo, 3 qq. Reordering this array would send each row to the wrong provider.
     */
    private Class<ThirdPartyAccount>[] clientClasses = new Class[] {
            QikuLoginProvider.class,
            WeixinLoginProvider.class,
            WeiboLoginProvider.class,
            TencentLoginProvider.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_bind_accout);
        initItems();
        initAccountClients();
        // The cached bindings are painted on a worker thread while loadAccounts sends the server
        // request.
        startAccountLoad();
        loadAccounts();
        Logger.logInfo(TAG3, "onCreate() done");
    }

    private void startAccountLoad() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each getBindInfo lookup is keyed by the user's pid and a platform name. A null
                // result makes the matching update method show that row as unbound.
                accountInfo  = getUserProfile();
                updateQikuItem(getShareHelper().getBindInfo(accountInfo.getPid(), "qiku"));
                updateWeixinItem(getShareHelper().getBindInfo(accountInfo.getPid(), "weixin"));
                updateWeiboItem(getShareHelper().getBindInfo(accountInfo.getPid(), "sina"));
                updateQqItem(getShareHelper().getBindInfo(accountInfo.getPid(), "qq"));
            }

        }).start();
    }

    private void initAccountClients() {
        ThirdPartyCreator factory = new ReflectiveThirdPartyCreator();
        // There is one slot per provider class. A slot stays null when createProvider returns
        // null, and the bind methods check for that before using it.
        accountClients = new ThirdPartyAccount[clientClasses.length];
        for(int i = 0; i< clientClasses.length; i++) {
            Class clz = clientClasses[i];
            accountClients[i] =  factory.createProvider(clz);
            // init is called only for a provider whose SDK reports itself available; a client that
            // is not initialised stays in the array.
            if (clz != null && accountClients[i] != null && accountClients[i].isSdkAvailable())
                accountClients[i].init(this);
        }

    }

    private void setupHeader() {

        initHeader(R.id.bind_account_head);
        headerView.hideCalendar();
        headerView.hideDelete();
        headerView.setLeftText("");
        headerView.showBackButton();
        headerView.setCenterText(getString(R.string.bind_account_title_name));
        headerView.setCenterTextColor(Color.parseColor("#FF000000"));
        headerView.setBackgroundColor(Color.WHITE);

    }

    final void loadAccounts() {
        // The flags and boundCount are cleared before the request, because updateBindings rebuilds
        // them from the server's answer.
        resetBindFlags();

        // The worker thread may already have set this; otherwise the profile is read here on the
        // UI thread.
        if (accountInfo == null)
            accountInfo = getUserProfile();
        // With no network only a toast is shown and no request is sent, so the flags stay reset.
        if (!SystemUtils2.isNetworkAvailable(this))
            showToastResId(R.string.move_network_exception);
        else
            getHttpClient().getAccounts(accountInfo.getPid(), accountInfo.getQ(), accountInfo.getT(), new BindAccountLoadListener(this));
    }

    private void resetBindFlags() {
        loginPending = false;
        qikuBound = false;
        weixinBound = false;
        sinaBound = false;
        qqBound = false;
        boundCount = 0;
    }

    /**
     * 根据服务器返回的绑定帐号列表更新各平台的绑定状态
     *
     */
    void updateBindings(List<Bundle> bindAccounts) {
        // All account types are joined into one string, and substring checks then decide which
        // rows to reset. For example, the entries "qiku" and "sina" give "qikusina", so the weixin
        // and qq rows are shown unbound. A null type is appended as the text "null".
        String accountypes = "";
        for (Bundle bindAccount : bindAccounts) {
            String accountype =  BundleUtil.getBundleString(bindAccount,"accountype");
            accountypes+=accountype;
        }
        if(!StringUtils.contains(accountypes,"qiku"))
            updateQikuItem(null);
        if(!StringUtils.contains(accountypes,"weixin"))
            updateWeixinItem((Bundle) null);
        if(!StringUtils.contains(accountypes,"sina"))
            updateWeiboItem((Bundle) null);
        if(!StringUtils.contains(accountypes,"qq"))
            updateQqItem((Bundle) null);
        // In a second pass, each recognised entry is cached in the share helper under the pid and
        // its type, counted, flagged and painted. Entries with any other type are skipped.
        for (Bundle bindAccount : bindAccounts) {
            String accountype =  BundleUtil.getBundleString(bindAccount,"accountype");
            if(StringUtils.isEqual(accountype,"qiku")) {
                getShareHelper().putBindInfo(accountInfo.getPid(), "qiku", bindAccount);
                boundCount++;
                qikuBound = true;
                updateQikuItem(bindAccount);
            } else
                if(StringUtils.isEqual(accountype,"weixin")) {
                    getShareHelper().putBindInfo(accountInfo.getPid(), "weixin", bindAccount);
                    boundCount++;
                    weixinBound = true;
                    updateWeixinItem(bindAccount);
                } else
                    if(StringUtils.isEqual(accountype,"sina")) {
                        getShareHelper().putBindInfo(accountInfo.getPid(), "sina", bindAccount);
                        boundCount++;
                        sinaBound = true;
                        updateWeiboItem(bindAccount);
                    } else
                        if(StringUtils.isEqual(accountype,"qq")) {
                            getShareHelper().putBindInfo(accountInfo.getPid(), "qq", bindAccount);
                            boundCount++;
                            qqBound = true;
                            updateQqItem(bindAccount);
                        }
        }
    }

    /**
     * A non-null bundle shows its avatar as the label icon, its nickname in parentheses as the
     * subtitle, and the unbind action. A null bundle restores the platform icon, clears the
     * subtitle and shows the bind action.
     */
    private void updateQqItem(final Bundle bindAccount2) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bindAccount2!=null) {
                    String nick = BundleUtil.getBundleString(bindAccount2,"nickname");
                    String avatar = BundleUtil.getBundleString(bindAccount2,"avatar");
                    qqItem.setLabelIcon(avatar);
                    qqItem.setSubtitle("(" + nick + ")");
                    qqItem.setValue(R.string.bind_unbind);
                }
                else {
                    qqItem.setLeftIcon(R.drawable.move_bind_qq);
                    qqItem.setSubtitle("");
                    qqItem.setValue(R.string.bind_bind);
                }
            }

        });



    }

    /**
     * Same rules as updateQqItem, applied to the weibo row and its sina icon.
     */
    private void updateWeiboItem(final Bundle bindAccount2) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bindAccount2!=null) {
                    String nick = BundleUtil.getBundleString(bindAccount2,"nickname");
                    String avatar = BundleUtil.getBundleString(bindAccount2,"avatar");
                    weiboItem.setLabelIcon(avatar);
                    weiboItem.setSubtitle("(" + nick + ")");
                    weiboItem.setValue(R.string.bind_unbind);
                }
                else {
                    weiboItem.setLeftIcon(R.drawable.move_bind_sina);
                    weiboItem.setSubtitle("");
                    weiboItem.setValue(R.string.bind_bind);
                }
            }

        });

    }

    /**
     * Same rules as updateQqItem, applied to the weixin row.
     */
    private void updateWeixinItem(final Bundle bindAccount2) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bindAccount2!=null) {
                    String nick = BundleUtil.getBundleString(bindAccount2,"nickname");
                    String avatar = BundleUtil.getBundleString(bindAccount2,"avatar");
                    weixinItem.setLabelIcon(avatar);
                    weixinItem.setSubtitle("(" + nick + ")");
                    weixinItem.setValue(R.string.bind_unbind);
                }
                else {
                    weixinItem.setLeftIcon(R.drawable.move_bind_weixin);
                    weixinItem.setSubtitle("");
                    weixinItem.setValue(R.string.bind_bind);
                }
            }

        });

    }

    /**
     * Same rules as updateQqItem, applied to the qiku row.
     */
    private void updateQikuItem(final Bundle bindAccount2) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(bindAccount2!=null) {
                    String nick = BundleUtil.getBundleString(bindAccount2,"nickname");
                    String avatar = BundleUtil.getBundleString(bindAccount2,"avatar");
                    qikuItem.setLabelIcon(avatar);
                    qikuItem.setSubtitle("(" + nick + ")");
                    qikuItem.setValue(R.string.bind_unbind);
                }
                else {
                    qikuItem.setLeftIcon(R.drawable.move_bind_qihoo);
                    qikuItem.setSubtitle("");
                    qikuItem.setValue(R.string.bind_bind);
                }
            }

        });

    }

    /**
     * The rows are built in code and given fixed ids so that onClick's switch can tell them apart.
     * They are added to the content layout in the order qiku, weixin, weibo, qq.
     */
    private void initItems() {
        setupHeader();
        qikuItem = new CustomSimpleIconItem(this, null);
        qikuItem.setCounts(R.string.bind_account_qiku, -1, R.string.bind_bind);
        qikuItem.setLeftIcon(R.drawable.move_bind_qihoo);
        qikuItem.setId(R.id.qiku_view);
        qikuItem.setOnClickListener(this);

        weixinItem = new CustomSimpleIconItem(this, null);
        weixinItem.setCounts(R.string.bind_account_weixin, -1, R.string.bind_bind);
        weixinItem.setLeftIcon(R.drawable.move_bind_weixin);
        weixinItem.setId(R.id.weixin_view);
        weixinItem.setOnClickListener(this);

        weiboItem = new CustomSimpleIconItem(this, null);
        weiboItem.setCounts(R.string.bind_account_weibo, -1, R.string.bind_bind);
        weiboItem.setLeftIcon(R.drawable.move_bind_sina);
        weiboItem.setId(R.id.weibo_view);
        weiboItem.setOnClickListener(this);

        qqItem = new CustomSimpleIconItem(this, null);
        qqItem.setCounts(R.string.bind_account_qq, -1, R.string.bind_bind);
        qqItem.setLeftIcon(R.drawable.move_bind_qq);
        qqItem.setId(R.id.qq_view);
        qqItem.setOnClickListener(this);

        LinearLayout content = (LinearLayout)findViewById(R.id.bind_account_content);
        content.addView(qikuItem);
        content.addView(weixinItem);
        content.addView(weiboItem);
        content.addView(qqItem);
    }

    /**
     * The loading indicator is hidden first; handleWeixinResult shows it again if a weixin
     * authorisation succeeded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setLoadingVisible(false);
        handleWeixinResult(intent);
    }

    protected void handleWeixinResult(Intent intent) {
        if(StringUtils.isEqual(BundleUtil.getIntentString(intent,AppConstants.KEY_FROM),"weixin")) {
            // A missing result reads as -1, so only an explicit 0 starts a bind. That bind uses
            // the intent's extras as the account info and an empty access token.
            int result = BundleUtil.getIntentInt(intent,"WeixinResult",-1);
            if(result ==0 ) {//微信授权返回成功，开始绑定
                setLoadingVisible(true);
                bindAccount("weixin",intent.getExtras(),"");
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (!SystemUtils2.isNetworkAvailable(this))
            showToastResId(R.string.move_network_exception);

        // The loading indicator is shown before the branch. An unbound platform starts its
        // provider login, and a bound one goes to createProgressDialog, which unbinds it.
        if(loginPending) {
            setLoadingVisible(true);
            switch (v.getId()) {
            case R.id.weixin_view:
                if (!weixinBound)
                    bindWeixin();
                else
                    createProgressDialog("weixin");
                break;
            case R.id.qiku_view:
                if (!qikuBound)
                    bindQiku();
                else
                    createProgressDialog("qiku");
                break;
            case R.id.weibo_view:
                if (!sinaBound)
                    bindWeibo();
                else
                    createProgressDialog("sina");
                break;
            case R.id.qq_view:
                if (!qqBound)
                    bindQq();
                else
                    createProgressDialog("qq");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Clears a loading indicator left visible, for example after returning from a provider's login
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLoadingVisible(false);
    }

    /**
     * The result is offered to every non-null client so that each SDK can pick out its own request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setLoadingVisible(false);
        for( int i=0;i<accountClients.length;i++) {
            if (accountClients[i] != null)
                accountClients[i].onActivityResult(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other bind methods, no callback is set here. handleWeixinResult instead picks up
     * a new intent marked as coming from weixin.
     */
    private void bindWeixin() {
        if (accountClients[1] == null) {
            setLoadingVisible(false);
            return;
        }
        accountClients[1].login("snsapi_userinfo","snsapi_userinfo_bind");
    }

    /**
     * The loading indicator is hidden before the login starts, whereas the other bind methods hide
     * it only when their client is missing.
     */
    private void bindQq() {
        setLoadingVisible(false);
        if (accountClients[3] == null)
            return;
        accountClients[3].setCallback(new QqBindCallback(this));
        accountClients[3].login(this, "all");
    }

    private void bindWeibo() {
        if (accountClients[2] == null) {
            setLoadingVisible(false);
            return;
        }
        accountClients[2].setCallback(new SinaBindCallback(this));
        accountClients[2].login(new Object[]{this});
    }

    private void bindQiku() {
        if (accountClients[0] == null) {
            setLoadingVisible(false);
            return;
        }
        accountClients[0].setCallback(new QikuBindCallback(this));
        accountClients[0].login(new Object[]{this});
    }

    /**
     * The info bundle is sent as JSON, together with the account type, access token and the user's
     * pid, q and t. BindResultCallback receives the server's reply. With no network the loading
     * indicator is hidden.
     */
    void bindAccount(String accountType,Bundle info,String access_token) {
        if (!SystemUtils2.isNetworkAvailable(this)) {
            showToastResId(R.string.move_network_exception);
            setLoadingVisible(false);
        } else
            getHttpClient().bind(accountInfo.getPid(), accountInfo.getQ(), accountInfo.getT(), accountType,access_token,BundleUtil.bundleToJson(info), new BindResultCallback(this));
    }

    /**
     * This sends the unbind request rather than showing a dialog. For example, with only qiku
     * bound boundCount is 1, so the bind_unbind_onlyone toast is shown; with two bindings the
     * unBind request is sent.
     */
    private void createProgressDialog(String accountype) {
        if (boundCount <= 1) {
            showToastResId(R.string.bind_unbind_onlyone);
            setLoadingVisible(false);
        } else {
            if (!SystemUtils2.isNetworkAvailable(this))
                showToastResId(R.string.move_network_exception);
            else {
                setLoadingVisible(true);
                getHttpClient().unBind(accountInfo.getPid(), accountInfo.getQ(), accountInfo.getT(), accountype, new BindAccountCallback(this));
            }

        }
    }

}
