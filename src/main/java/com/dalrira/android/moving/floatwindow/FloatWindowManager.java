/*
 * Keeps one floating strip over other apps while a sport task runs, showing the sport type and
 * elapsed time. updateFloatWindow drives it: it picks a label from the running task's sport type,
 * adds the window when the home screen is on top and removes it otherwise, then rewrites the text.
 * The view is built lazily on first add with shared layout params, and the attached flag stops the
 * same view being added twice. Taps go to FloatWindowClickListener, which reads the context field.
 */
package com.dalrira.android.moving.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.RunningSportTask;

public class FloatWindowManager {

    private static final String TAG = "FloatWindowManage";
    private static volatile FloatWindowManager instance;
    Context context;
    private FloatWindowView floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only after addView succeeded; cleared when removeView runs.
     */
    private boolean attached = false;


    private FloatWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The first call fixes the instance to the application context; later calls return it and
     * ignore their context argument.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TAG) {
                instance = new FloatWindowManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void createFloatView() {
        floatView = new FloatWindowView(context);
        floatView.setOnClickListener(new FloatWindowClickListener(this));
        // Params are built once and reused if the view is recreated.
        initLayoutParams();
    }

    private void initLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            //透明度
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the app underneath; not touch modal, so
            // touches outside the strip reach the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Pinned to the top-left corner with a 45dp height.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.height = SDKUtils.dpToPx(context, 45.0F);
        }
    }

    private void addFloatWindow() {
        if (!attached) {
            try {
                if (floatView == null) {
                    createFloatView();
                }
                // If addView throws, attached stays false and the next updateFloatWindow tries
                // again.
                windowManager.addView(floatView, layoutParams);
                attached = true;
            } catch (Throwable e) {
                Logger.logWarn(TAG, "addFloatWindow (Throwable)" + e);
            }
        }
    }

    public void removeFloatWindow() {
        try {
            // Removing only an attached view avoids calling removeView on a view the window
            // manager does not hold.
            if (floatView != null && windowManager != null && floatView.isAttachedToWindow()) {
                windowManager.removeView(floatView);
                attached = false;
            }

        } catch (Throwable e) {
            Logger.logWarn(TAG, "removeFloatWindow (Throwable)" + e);
        }

    }

    public void updateFloatWindow() {

        try {
            int type = RunningSportTask.getInstance().getSportType();
            // Walk is the label when the type matches none of the three modes.
            int resId = R.string.move_start_typr_walk;
            if (type == AppConstants.MODE_ZERO) {
                resId = R.string.move_start_typr_walk;
            } else if (type == AppConstants.MODE_ONE) {
                resId = R.string.move_start_typr_run;
            } else if (type == AppConstants.MODE_TWO) {
                resId = R.string.move_start_typr_cycle;
            }

            if (SystemUtils2.isTopAppHome(context)) {
                addFloatWindow();
            } else if (!SystemUtils2.isTopAppHome(context)) {
                removeFloatWindow();
            }
            if (floatView != null) {

                // Text is refreshed even after the window was just removed, so it is current when
                // re-added; an elapsed time of 90500 is divided to 90.5 and passed to formatDouble
                // with 2 digits.
                floatView.setText(context.getResources().getString(R.string.float_tv, context.getResources().getString(resId),
                        StringUtils.formatDouble(RunningSportTask.getInstance().getElapsedTime() / 1000.0, 2)));
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "updateFloatWindow (Throwable)" + e);
        }

    }

}
