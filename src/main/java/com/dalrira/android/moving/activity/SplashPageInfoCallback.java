/*
 * Handles the splash page info reply. A zero code with a non-empty "furl" value stores the URL
 * under "SplashPageInfo" and prefetches the image so a later splash can show it from cache. Any
 * other reply leaves the stored URL unchanged.
 */
package com.dalrira.android.moving.activity;

import android.os.Bundle;

import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.state.MovingConfig;

/**
 * Stores the splash page image url from the "furl" entry and prefetches the image; logs a warning otherwise.
 */
final class SplashPageInfoCallback implements HttpCallbacks.BundleCallback {

    SplashPageInfoCallback(SplashActivity activity){
        this.activity = activity;}

    final SplashActivity activity;

    @Override
    public void onResult(int code, Bundle bundle){
        String url = BundleUtil.getBundleString(bundle, "furl");
        // Both conditions must hold. A zero code with an empty URL is logged as an error like any
        // failure, along with the whole bundle.
        if(code == 0&&!StringUtils.isEmpty(url)) {
            MovingConfig.getInstance(activity).putString2("SplashPageInfo", url);
            AsyncImageLoader.getInstance().prefetch(url);
        }else {
            Logger.logWarn("SplashActivity","[code : "+code+"]"+"[Bundle : "+ BundleUtil.bundleToString(bundle)+"] getSplashPageInfo Error");
        }
    }
}
