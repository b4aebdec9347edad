// Stand-in for the log library's appender type: where Log writes a line.
package com.zalrelor.android.log;

public interface Appender {
	void append(int priority, String tag, String msg, Throwable t);
}
