/*
 * Static logging helpers of the same shape as Logger but under the tag SportTask, with the first
 * argument labelled as a method name. enable and disable switch all logging on or off.
 * getCallerInfo returns the caller string without logging it.
 */
package com.dalrira.android.moving.common;

import com.dalrira.android.common.logging.LogUtil;

public class SportTaskLogger {
	/**
	 * The flag is public, so assigning it directly has the same effect as calling enable or
	 * disable.
	 */
	public static boolean enabled = true;
	private static String TAG = "SportTask";

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	/**
	 * Index 3 takes the frame of whoever called this method, and only when it is called directly.
	 * The verbose output has a space after the colon, for example "[save][fileInfo:Foo.java(12)
	 * run]: done".
	 */
	public static void logVerbose(String methodName, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.v(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]: " + msg);
		}
	}

	public static void logInfo(String methodName, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.i(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	public static void logWarn(String methodName, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.w(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	public static void logDebug(String methodName, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.d(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	/**
	 * getCallerInfo is not gated by enabled. It reads the same stack depth as the log methods, so
	 * it names the method that called getCallerInfo.
	 */
	public static String getCallerInfo() {
		StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
		return parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
	}

	/**
	 * The Throwable variants add " (Throwable) " and t's string form to the message. Unlike
	 * Logger.logWarn, the warn variant here also joins it in as text.
	 */
	public static void logVerbose(String methodName, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.v(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logInfo(String methodName, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.i(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logWarn(String methodName, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.w(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logDebug(String methodName, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.d(TAG, "[" + methodName + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}
}
