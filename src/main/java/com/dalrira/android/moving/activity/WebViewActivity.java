/*
 * Hosts a WebView that loads the URL passed in the intent's "url" extra, and turns URLs whose
 * query names a packageName, className or action into Intents. buildExtras copies the remaining
 * query parameters into a Bundle and records the "from" parameter in fromSource. handleMovingUrl
 * then uses fromSource to choose between startActivity and startActivityForResult. A result for
 * REQUEST_CODE reloads a help page built from the app's whitelist states.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.WhiteListUtil;
import com.dalrira.android.widget.QkProgressView;

import java.util.Set;

public class WebViewActivity extends BaseActivity {
    private static final String TAG20 = "WebViewActivity";

    /**
     * Request code for launches made when fromSource is "360"; onActivityResult reacts only to
     * this code.
     */
    private static final int REQUEST_CODE = 1;

    private WebView webView;

    /**
     * Value of the last URL's "from" parameter, reset to empty by each buildExtras call.
     */
    private String fromSource = "";

    private WebViewClient webViewClient = new WebViewUrlClient(this);

    /**
     * buildExtras runs before any branch here because it sets fromSource, which the "360" check
     * below reads. className is applied only together with a packageName, and a URL with none of
     * the three parameters just closes the screen.
     */
    void handleMovingUrl(String jumpUrl) {
        Uri uri = Uri.parse(jumpUrl);
        String packageName = uri.getQueryParameter("packageName");
        String className = uri.getQueryParameter("className");
        String action = uri.getQueryParameter("action");
        Bundle bundle = buildExtras(jumpUrl);
        Intent intent = new Intent();
        if(!StringUtils.isEmpty(packageName)){
            intent.setPackage(packageName);
            if(!StringUtils.isEmpty(className)){
                intent.setClassName(packageName, className);
            }
        }
        if(!StringUtils.isEmpty(action)){
            intent.setAction(action);
        }

        if (StringUtils.isEmpty(packageName)
                && StringUtils.isEmpty(className)
                && StringUtils.isEmpty(action)) {
            finish();
        } else {
            // For VIEW, the target is not built from the package fields. A new Intent uses the
            // "uri" query parameter as its data and carries the same extras, and the screen closes
            // whether or not it was started.
            if (StringUtils.isEqual(action, "android.intent.action.VIEW")) {
                uri = Uri.parse(uri.getQueryParameter("uri"));
                Intent newintent = new Intent(action, uri);
                BundleUtil.putIntentExtras(newintent, bundle);
                if (isReachableFromOutside(newintent)) {
                    startActivity(newintent);
                } else {
                    Logger.logWarn(TAG20, "target activity is not exported: " + newintent);
                }
                finish();
            } else if (!isReachableFromOutside(intent)) {
                Logger.logWarn(TAG20, "target activity is not exported: " + intent);
                finish();
            } else if (StringUtils.isEqual(fromSource, "360")) {
                BundleUtil.putIntentExtras(intent, bundle);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                BundleUtil.putIntentExtras(intent, bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when no activity resolves, when the resolved activity is exported, or when it
     * belongs to another package. It returns false only for an unexported activity of this app.
     */
    private boolean isReachableFromOutside(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return true;
        }
        return info.exported || !StringUtils.isEqual(info.packageName, getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // The help page format receives "1" or "0" for each of three whitelist checks,
                // then "system" or "data" for the install type, then the source value, in that
                // order.
                loadUrl(String.format(AppConstants.BOOT_SET_HELP_URL,
                        WhiteListUtil.isInAutoStartWhiteList(this) ? "1" : "0",
                        WhiteListUtil.isInOneKeyCleanWhiteList(this) ? "1" : "0",
                        WhiteListUtil.isInScreenOffCleanWhiteList(this) ? "1" : "0",
                        WhiteListUtil.isSystemApp(this) ? "system" : "data", fromSource));
                break;
            default:
                break;
        }
    }

    private Bundle buildExtras(String jumpUrl) {
        fromSource = "";
        Uri uri = Uri.parse(jumpUrl);
        Bundle bundle = new Bundle();
        if (uri != null) {
            Set<String> params = uri.getQueryParameterNames();
            // Parameters packageName, className and action are left out of the Bundle. Values that
            // StringUtils.isNumeric accepts go in as ints and anything else goes in as strings, so
            // "?steps=12&name=a" gives steps as the int 12 and name as the string "a".
            for (String param : params) {
                if (!StringUtils.isEqual(param, "packageName")
                        && !StringUtils.isEqual(param, "className")
                        && !StringUtils.isEqual(param, "action")) {
                    if (StringUtils.isEqual(param, "from")) {
                        fromSource = uri.getQueryParameter(param);
                    } else {
                        String value = uri.getQueryParameter(param);
                        if (StringUtils.isNumeric(value)) {
                            BundleUtil.putBundleInt(bundle, param, Integer.parseInt(value));
                        } else {
                            BundleUtil.putBundleString(bundle, param, value);
                        }
                    }
                }
            }
        }
        return bundle;
    }

    View processView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_activity_webview);

        initWebView();
        Intent intent = getIntent();
        String url = BundleUtil.getIntentString(intent, "url");
        loadUrl(url);

        Logger.logInfo(TAG20, "[url:" + url + "] onCreate() done");
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("ccessibilityaversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setScrollBarStyle(0x02000000);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(false);
        processView = findViewById(R.id.webview_process_view);
        ((QkProgressView) findViewById(R.id.uac_progress)).setType(1);
        ((QkProgressView) findViewById(R.id.uac_progress)).start();
    }

    /**
     * An empty URL is only logged. Otherwise the page load starts and the page client and progress
     * client are attached to the WebView.
     */
    private void loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.logWarn(TAG20, "url is empty.");
        } else {
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebViewProgressClient(this));

        }
    }
}
