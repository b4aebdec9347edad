/*
 * Application entry point that runs in every process of the app and sets each one up according to
 * its process name. The main process gets file logging, an optional notification alarm, a stored
 * version code and the async image loader; the step-service process gets its own file log. Every
 * process then records the static instance, forces light mode and starts the pedometer service if
 * it is not already running.
 */
package com.dalrira.android.moving;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.logging.AndroidLogger;
import com.dalrira.android.common.logging.CompositeLogger;
import com.dalrira.android.common.logging.FileLogger;
import com.dalrira.android.common.logging.LogUtil;
import com.dalrira.android.common.util.CrashHandler;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.PathUtil;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.algorithm.service.PedometerService;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;

import java.util.List;

public class MoveApplication extends Application {
    private static final String TAG = "MoveApplication";

    private static final int FILE_COUNT = 2;

    /**
     * Null until onCreate assigns it after the per-process setup, so getAppContext throws
     * NullPointerException if called before that point.
     */
    private static MoveApplication instance;
    /**
     * 1 MiB, that is 1,048,576 bytes, handed to the FileLogger as its maximum file size.
     */
    private final long maxFileSize = 1 * 1024 * 1024;//Log file size


    public MoveApplication() {

    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * get current process's name
     *
     * @param context current context
     * @param pid     current process's id
     * @return current process's name
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Null is returned both when the list is unavailable and when no entry matches the pid, so
        // callers must handle null.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String currentProcessName = "";
        /** get current process's name */
        try {
            // If no name is found, the per-process setup is skipped entirely. Any Throwable below
            // is logged and swallowed, so the common setup after the try still runs.
            currentProcessName = getProcessName(this, android.os.Process.myPid());

            /** main process's name is the package name */
            if (currentProcessName != null) {
                if (currentProcessName.equals("com.dalrira.android.moving")) {
                    // Each process passes its own file name and log tag to the shared setup.
                    initFileLog("move", "MOVE");

                    if (MovingConfig.getInstance(getApplicationContext()).isScreenEffectOpen()) {
                        SportUtil.scheduleNotificationAlarm(getApplicationContext());
                    }
                    updateVersionCode();//升级的时候更新版本号
                    // Initialize Async Images Loader.
                    final Handler handler = new Handler();
                    // new Handler() binds to the looper of the thread running onCreate, which is
                    // the main thread.
                    AsyncImageLoader.getInstance().init(getApplicationContext(), handler);
                }
                if (currentProcessName.equals("com.dalrira.android.moving:stepservice")) {
                    initFileLog("stepservice", "StepService");
                }
            }
        } catch (Throwable t) {
            Logger.logWarn(TAG, "onCreate (Throwable)" + t);
        }

        instance = this;

        /** Force using light mode, not apply dark mode */
        forceLightMode();

        startPedometerService();
    }

    /**
     * 更新版本号
     */
    private void updateVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // Writes the code only when isShowGuide() is false and the installed code is higher
            // than the stored one; the -1 default makes the first check pass. Example: stored 12
            // and installed 13 writes 13, while installed 12 writes nothing.
            if (!MovingConfig.getInstance(this).isShowGuide() && versionCode > MovingConfig.getInstance(this).getInt("versionCode", -1)) {
                MovingConfig.getInstance(this).putInt2("versionCode", versionCode);
            }
        } catch (Throwable t) {
            Logger.logWarn(TAG, "update4Version (Throwable)" + t);
        }
    }

    private void initFileLog(String name, String tag) {
        Executor.execute(new Executor.RunNoThrowable() {

            @Override
            public void rundo() {
                // The logger is installed before CrashHandler init and the info line, so that line
                // already goes through the composite of file and Android logs.
                final CompositeLogger compositeLogger = new CompositeLogger();
                final FileLogger fileLogger = new FileLogger(PathUtil.getAppDataDir(MoveApplication.this.getApplicationContext(), ""), name);
                fileLogger.setMaxFileSize(maxFileSize);//Set log size
                fileLogger.setFileCount(FILE_COUNT);//Set log count
                compositeLogger.addLogger(fileLogger);
                final AndroidLogger androidLogger = new AndroidLogger(tag);
                androidLogger.setLevel(Log.DEBUG); //Open android log
                compositeLogger.addLogger(androidLogger);
                LogUtil.setLogger(compositeLogger);

                CrashHandler.getInstance().init(MoveApplication.this.getApplicationContext());
                Logger.logInfo(TAG, "onCreate() --> initFileLog()");
            }
        });
    }

    /**
     * 强制改为日间模式
     */
    public void forceLightMode() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        Configuration config = this.getResources().getConfiguration();
        // Clears only the night-mode bits and sets them to UI_MODE_NIGHT_NO, leaving the UI mode
        // type bits unchanged.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        this.getResources().updateConfiguration(config, dm);
    }

    public void startPedometerService() {
        // Checked by fully qualified class name, so renaming PedometerService must be mirrored in
        // this string.
        boolean isExist = SystemUtils2.isServiceRunning(this, "com.dalrira.android.moving.algorithm.service.PedometerService");
        if (!isExist) {
            Intent service = new Intent(getApplicationContext(), PedometerService.class);
            getApplicationContext().startService(service);
        }
    }
}
