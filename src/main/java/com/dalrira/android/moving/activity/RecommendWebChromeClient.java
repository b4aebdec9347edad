/*
 * Shows the activity's loading view while a page loads and hides it once reported progress is 98
 * or more, so progress values 98 to 100 all hide it.
 */
package com.dalrira.android.moving.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class RecommendWebChromeClient
        extends WebChromeClient {
    RecommendWebChromeClient(RecommendWebActivity activity){
        this.activity = activity;
    }

    final RecommendWebActivity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        if(newProgress >= 98){
            activity.loadView.setVisibility(View.GONE);
        }else{
            activity.loadView.setVisibility(View.VISIBLE);
        }
    }
}
