/*
 * Intercepts links whose URL starts with "moving:", hands them to the activity's handleMovingUrl
 * and returns true so the WebView does not load them. Other URLs return false and load normally.
 */
package com.dalrira.android.moving.activity;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

// 用于处理URL链接
class WebViewUrlClient extends WebViewClient {
    
    final WebViewActivity activity;
    
    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isJump = false;

        if (url.startsWith("moving:")) {
			// A missing target activity shows a toast and any other failure is logged. In both
			// cases the link still counts as handled.
			try{
	            activity.handleMovingUrl(url);
	            
        	} catch(ActivityNotFoundException e){
        		activity.showToastResId(R.string.activity_not_install);
        	} catch(Throwable e){
        		Logger.logWarn("WebViewActivity", "shouldOverrideUrlLoading error",e);
        	}
            isJump = true;
        } else {
        	isJump = false;
        }
        return isJump;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
