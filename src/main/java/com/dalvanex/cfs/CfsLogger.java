/*
 * Gives one shared logger that writes either through the zalrelor Log, set up with a size-capped
 * file appender plus an Android log appender, or straight to android.util.Log. Mode and tag live
 * in static fields, so every holder logs the same way. The getInstance overloads switch to file
 * logging and reconfigure whenever the current mode is plain; getLOGInstance sets up plain logging
 * only when nothing exists yet.
 */
package com.dalvanex.cfs;

import com.zalrelor.android.log.AndroidLogAppender;
import com.zalrelor.android.log.FileAppender;
import com.zalrelor.android.log.Log;
import com.zalrelor.android.log.MultipleAppender;

import java.io.File;

public class CfsLogger {
	private static CfsLogger init = null;
	private static String className = "";
	private static boolean isCustomLog = false;

	/**
	 * The instance is built on first access of this holder class, so every setup returns the same
	 * object and only the static fields change.
	 */
	private static class CfsLoggerHolder {
		static final CfsLogger instance = new CfsLogger();
	}

	private static void syncInit(Class<?> clazz, String CfsLoggerPath,
			String CfsLoggerName, int debugLevel) {
		if (init == null) {
			init = CfsLoggerHolder.instance;
			// A missing or empty path or name skips appender setup but leaves isCustomLog true, so
			// messages still go through Log.
			if (isCustomLog && (CfsLoggerPath != null) && (CfsLoggerName != null)
					&& (CfsLoggerPath.length() > 0)
					&& (CfsLoggerName.length() > 0)) {
				initCfsLog(clazz, CfsLoggerPath, CfsLoggerName, debugLevel);
			} else {
				className = clazz.getName();
			}
		}
	}

	public static CfsLogger getInstance(Class<?> clazz, String CfsLoggerPath,
			String CfsLoggerName) {
		if (init == null || !isCustomLog) {
			isCustomLog = true;
			init = null;
			syncInit(clazz, CfsLoggerPath, CfsLoggerName, 0);
		}
		return init;
	}

	public static CfsLogger getInstance(Class<?> clazz, String CfsLoggerPath,
			String CfsLoggerName, int debugLevel) {
		if (init == null || !isCustomLog) {
			isCustomLog = true;
			init = null;
			syncInit(clazz, CfsLoggerPath, CfsLoggerName, debugLevel);
		}
		return init;
	}

	public static CfsLogger getLOGInstance(Class<?> clazz) {
		if (init == null) {
			isCustomLog = false;
			syncInit(clazz, null, null, 4);
		}
		return init;
	}

	private static void initCfsLog(Class<?> clazz, String CfsLoggerPath,
			String CfsLoggerName, int debugLevel) {
		className = clazz.getName();

		File fileDirs = new File(CfsLoggerPath);
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}

		MultipleAppender ap = new MultipleAppender();
		FileAppender fa = new FileAppender(CfsLoggerPath, CfsLoggerName, 3);
		// Each log file is capped at 1024 * 1024 = 1,048,576 bytes.
		fa.setMaxFileSize(1024 * 1024);
		ap.addAppender(fa);
		ap.addAppender(new AndroidLogAppender("CFSAndroidClient"));
		Log.initLog(ap, debugLevel);
	}

	/**
	 * The mode is checked on every call, so a logger obtained earlier follows a later switch to
	 * file logging.
	 */
	public void debug(String msg) {
		if (isCustomLog) {
			Log.debug(className, msg);
		} else {
			android.util.Log.d(className, msg);
		}
	}
	
	public void info(String msg){
		if(isCustomLog){
			Log.info(className, msg);
		}else{
			android.util.Log.i(className, msg);
		}
	}

	public void error(String msg) {
		if (isCustomLog) {
			Log.error(className, msg);
		} else {
			android.util.Log.e(className, msg);
		}
	}

	public void error(String msg, Throwable t) {
		if (isCustomLog) {
			Log.error(className, msg, t);
		} else {
			android.util.Log.e(className, msg, t);
		}
	}
}
