/*
 * Static shorthand methods that forward each tag and message directly to the matching Logger level
 * method and add nothing; the three-argument w also passes on the Throwable.
 */
package com.dalrira.android.moving.common;

/**
 * Short names of the Logger levels, for the account database code.
 */
public class FileLogger {

	public static void d(String tag, String msg) {
		Logger.logDebug(tag, msg);
	}

	public static void i(String tag, String msg) {
		Logger.logInfo(tag, msg);
	}

	public static void w(String tag, String msg) {
		Logger.logWarn(tag, msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Logger.logWarn(tag, msg, t);
	}
}
