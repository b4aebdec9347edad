/*
 * Static logging helpers that walk the current thread's stack to find the calling frame and prefix
 * each message with that frame's file, line and method. Output goes through LogUtil at info,
 * debug, verbose or warn level, always under the tag MOVE. The caller's tag appears in brackets
 * inside the message. Each method has a variant that also takes a Throwable.
 */
package com.dalrira.android.moving.common;

import com.dalrira.android.common.logging.LogUtil;

public class Logger {
	/**
	 * The flag is public and is checked on every call. Setting it to false skips both the stack
	 * walk and the output.
	 */
	public static boolean enabled = true;
	private static String TAG = "MOVE";

	public static void logInfo(String tag, String msg) {
		if (enabled) {
			// Index 3 is chosen so the frame reported is the code that called this method
			// directly. If a call is routed through another helper, that helper is reported
			// instead.
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.i(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.d(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	public static void logVerbose(String tag, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			// Only the verbose variant puts a space after "]:", giving for example
			// "[SportTaskService][fileInfo:X.java(28) run]: msg".
			LogUtil.v(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]: " + msg);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.w(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg);
		}
	}

	public static void logInfo(String tag, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			// The Throwable is joined into the text by string concatenation, so the message holds
			// only its toString form.
			LogUtil.i(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logDebug(String tag, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.d(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logVerbose(String tag, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			LogUtil.v(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) " + t);
		}
	}

	public static void logWarn(String tag, String msg, Throwable t) {
		if (enabled) {
			StackTraceElement parentStackTrack = Thread.currentThread().getStackTrace()[3];
			String callerInfo = parentStackTrack.getFileName() + "(" + parentStackTrack.getLineNumber() + ") " + parentStackTrack.getMethodName();
			// Unlike the other three Throwable variants, warn passes t to LogUtil.w as a separate
			// argument. The message text then ends with " (Throwable) ".
			LogUtil.w(TAG, "[" + tag + "][fileInfo:" + callerInfo + "]:" + msg + " (Throwable) ", t);
		}
	}
}
