/*
 * Receives the outcome of a Weibo SDK share, shows a matching toast and closes. onCreate creates
 * shareApi and passes it the launching intent, and onNewIntent forwards later intents the same
 * way. The callback a(c) logs the response bundle, reacts to baseResp.b and finishes.
 */
package com.dalrira.android.moving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.share.ShareLauncher;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.t;

public class WBShareActivity extends Activity implements f.b{
    private static final String TAG = "WBShareActivity";
    private g shareApi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on shareApi having been set in onCreate.
        shareApi.a(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = t.a(this, "YOUR_WEIBO_APP_KEY");
        shareApi.d();
        shareApi.a(getIntent(), this);
    }

    @Override
    public void a(c baseResp) {
        Bundle bundle = new Bundle();
        baseResp.a(bundle);
        Logger.logInfo(TAG, "onResponse " + bundle);
        // Only 0 also records the share through ShareLauncher. The values 0, 1 and 2 show the
        // succeed, cancel and failed toasts, and any other value shows nothing but still finishes.
        switch (baseResp.b) {
            case 0:
                ShareLauncher.share("WEIBO");
                ToastHelper.getInstance().showToast(this, getString(R.string.share_succeed));
                break;
            case 1:
                ToastHelper.getInstance().showToast(this, getString(R.string.share_cancel));
                break;
            case 2:
                ToastHelper.getInstance().showToast(this, getString(R.string.share_failed));
                break;
        }
        this.finish();
    }
}
