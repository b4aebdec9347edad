// Stand-in for the log library's Log: static debug/info/error calls written to one appender at or above a level (android.util.Log priorities).
package com.zalrelor.android.log;

public class Log {
	private static Appender appender;
	private static int level;

	public static synchronized void initLog(Appender a, int minLevel) {
		appender = a;
		level = minLevel;
	}

	private static synchronized void write(int priority, String tag, String msg, Throwable t) {
		if (appender != null && priority >= level) {
			appender.append(priority, tag, msg, t);
		}
	}

	public static void debug(String tag, String msg) {
		write(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void info(String tag, String msg) {
		write(android.util.Log.INFO, tag, msg, null);
	}

	public static void error(String tag, String msg) {
		write(android.util.Log.ERROR, tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable t) {
		write(android.util.Log.ERROR, tag, msg, t);
	}
}
