/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with a loading
 * view over it. The page's chrome client is given this activity so that it can hide that view
 * later.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;

/**
 * A web page (extra "url") with a loading view that RecommendWebChromeClient hides once the page
 * has nearly loaded.
 */
public class RecommendWebActivity extends BaseActivity {

    /**
     * Set before the chrome client is attached and before the URL is loaded.
     */
    View loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_activity_recommend);
        loadView = findViewById(R.id.load_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The client is attached before loadUrl so that it receives progress from the first load.
        webView.setWebChromeClient(new RecommendWebChromeClient(this));
        webView.loadUrl(BundleUtil.getIntentString(getIntent(), "url"));
    }
}
