// Stand-in for the log library's MultipleAppender: hands each line to every appender added.
package com.zalrelor.android.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultipleAppender implements Appender {
	private final List<Appender> appenders = new CopyOnWriteArrayList<>();

	public void addAppender(Appender a) {
		appenders.add(a);
	}

	@Override
	public void append(int priority, String tag, String msg, Throwable t) {
		for (Appender a : appenders) {
			a.append(priority, tag, msg, t);
		}
	}
}
