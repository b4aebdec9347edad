/*
 * Shows processView while a page is below half loaded and hides it from 50 on. WebView reports
 * progress from 0 to 100, so 30 shows it and 50 hides it.
 */
package com.dalrira.android.moving.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

//用于处理加载进度
class WebViewProgressClient extends WebChromeClient {

    final WebViewActivity activity;
    
    WebViewProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress >= 50) {
            activity.processView.setVisibility(View.GONE);
        } else {
            activity.processView.setVisibility(View.VISIBLE);
        }
    }
}
