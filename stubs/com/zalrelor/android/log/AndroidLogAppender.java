// Stand-in for the log library's AndroidLogAppender: writes to logcat under one tag.
package com.zalrelor.android.log;

public class AndroidLogAppender implements Appender {
	private final String tag;

	public AndroidLogAppender(String tag) {
		this.tag = tag;
	}

	@Override
	public void append(int priority, String tag, String msg, Throwable t) {
		android.util.Log.println(priority, this.tag, tag + ": " + msg + (t == null ? "" : "\n" + android.util.Log.getStackTraceString(t)));
	}
}
