/*
 * Runs the startup screen. A launch that is not the task root closes right away. Otherwise the
 * guide user-info screen opens when MovingConfig's guide flag is set. Without the flag, a splash
 * image is overlaid and HomeActivity starts after 1.5 seconds. The image is the cached bitmap for
 * the URL stored under "SplashPageInfo", or the bundled drawable when that is missing.
 */
package com.dalrira.android.moving.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseNoSwipeActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseNoSwipeActivity{
	private static final String TAG = "SplashActivity";
	private View splashView;

	@Override
	protected void onCreate(Bundle arg0) {
		// The event is sent before the task-root check, so it is also sent for launches that
		// finish at once.
		MobclickAgent.onEvent(this, "START_SPLASH_APP");
		setStatusBarStyle();
		super.onCreate(arg0);

		// A splash started inside an existing task finishes without inflating or showing anything.
		if (!isTaskRoot()) {
			finish();
			return;
		}


        // setContentView gives this view the window's content container as parent, and
        // addSplashImage needs that parent to be a FrameLayout.
        splashView = LayoutInflater.from(this).inflate(R.layout.move_activity_splash, null);
        setContentView(splashView);

		// The guide branch adds no splash image and sets no timer; it leaves for the guide screen
		// at once.
		if(MovingConfig.getInstance(this).isShowGuide())
		    openGuideSetUserInfo();
		else
			scheduleHome();

		Logger.logInfo(TAG, "onCreate() done");
	}

    private void addSplashImage(int imgres){
        if(splashView != null){
        String url = MovingConfig.getInstance(this).getString("SplashPageInfo", "");
        Bitmap bitmap = null;
        // The bundled image is decoded even when a cached bitmap ends up being used.
        Bitmap defalut = BitmapFactory.decodeResource(SplashActivity.this.getResources(), imgres);
        try {
            // fall back to the bundled image when no cached splash bitmap exists
            if(StringUtils.isEmpty(url) || (bitmap = AsyncImageLoader.getInstance().getCachedBitmap(url)) == null){
                bitmap =  defalut;
            }
        } catch (Throwable th) {
            Logger.logWarn(TAG, "addGuideImage (Throwable)" + th);
            // After a failure the bundled resource is decoded again instead of reusing the earlier
            // decode.
            bitmap = BitmapFactory.decodeResource(getResources(), imgres);
        }

        ViewParent vp =  splashView.getParent();
        // The image is added on top of splashView and fills the container. Nothing is added if the
        // parent is not a FrameLayout or imgres is 0.
        if (vp instanceof FrameLayout) {
            FrameLayout rootContainer = (FrameLayout) vp;
            if(imgres != 0) {
                ImageView imgView = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                imgView.setLayoutParams(lp);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setImageBitmap(bitmap);
                rootContainer.addView(imgView);
            }
        }
        }
    }

	private void scheduleHome() {
		addSplashImage(R.drawable.move_splash);

		Handler h = new Handler();
		// Runs on the main thread after 1500 ms, whether or not the network request below
		// finishes.
		h.postDelayed(new Executor.RunNoThrowable() {
			@Override
			public void rundo() {
                Intent i = new Intent(SplashActivity.this, HomeActivity.class);

                BundleUtil.putIntentString(i, "from", "SplashActivity");
                startActivity(i);

				// Finishing here means Back from the home screen does not return to the splash.
				finish();
			}
		}, 1500);

        // The task-list request is made only when the network is available; the timed move to the
        // home screen happens in either case.
        if (SystemUtils2.isNetworkAvailable(this)) {
            getHttpClient().getTaskList(new SplashPageInfoCallback(this));
        }

	}

	private void openGuideSetUserInfo() {
		Intent i = new Intent(SplashActivity.this, GuideSetUserInfoActivity.class);

		startActivity(i);
		finish();
	}
}
