/*
 * Static forwarders that let the codec and network code log through
 * com.dalrira.android.moving.common.Logger. Debug calls go to logDebug and info to logInfo. Warn
 * and every error or exception variant, with or without a throwable, go to logWarn.
 */
package com.dalrira.android.common.codec;

/**
 * The log calls of the codec and network classes, passed to the app's Logger.
 */
public class Logger {

	public static void d(String tag, String msg) {
		com.dalrira.android.moving.common.Logger.logDebug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		com.dalrira.android.moving.common.Logger.logDebug(tag, msg);
	}

	public static void info(String tag, String msg) {
		com.dalrira.android.moving.common.Logger.logInfo(tag, msg);
	}

	public static void warn(String tag, String msg) {
		com.dalrira.android.moving.common.Logger.logWarn(tag, msg);
	}

	public static void error(String tag, String msg) {
		com.dalrira.android.moving.common.Logger.logWarn(tag, msg);
	}

	/**
	 * e, error and exception with a Throwable behave the same: each hands the throwable on to
	 * logWarn.
	 */
	public static void e(String tag, String msg, Throwable t) {
		com.dalrira.android.moving.common.Logger.logWarn(tag, msg, t);
	}

	public static void error(String tag, String msg, Throwable t) {
		com.dalrira.android.moving.common.Logger.logWarn(tag, msg, t);
	}

	public static void exception(String tag, String msg, Throwable t) {
		com.dalrira.android.moving.common.Logger.logWarn(tag, msg, t);
	}
}
