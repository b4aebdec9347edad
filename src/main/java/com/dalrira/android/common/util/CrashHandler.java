package com.dalrira.android.common.util;

import android.content.Context;

import com.dalrira.android.common.logging.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	// Default handler that was installed before this one.
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context appContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	// Holder class for the lazily created singleton.
	private static class SingletonHolder {
		public static final CrashHandler INSTANCE = new CrashHandler();
	}

	public void init(Context context) {
		// The application context is kept so the singleton holds no Activity.
		appContext = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		reportCrash(ex);

		// Handing on to the previously installed handler lets it finish handling the crash.
		if (defaultHandler != null) { // sys default
			defaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private void reportCrash(final Throwable ex) {
		Thread reporter = new Thread(new Runnable() {
            @Override
            public void run() {
            	LogUtil.error(TAG, ex!=null?ex.getMessage():"ex == null", ex);
            }
        });
		reporter.start();
		try {
			// Waiting here lets the log be written before the crash is handed on.
			reporter.join(3000);
		} catch (InterruptedException e) {
			LogUtil.error(TAG, "InterruptedException: ", e);
		}
	}
}
