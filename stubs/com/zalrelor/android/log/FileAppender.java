// Stand-in for the log library's FileAppender: appends lines to dir/name; past the size limit it rolls to name.1 .. name.(count-1).
package com.zalrelor.android.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileAppender implements Appender {
	private final File dir;
	private final String name;
	private final int count;
	private long maxFileSize = 1024 * 1024;

	public FileAppender(String dir, String name, int count) {
		this.dir = new File(dir);
		this.name = name;
		this.count = Math.max(1, count);
	}

	public void setMaxFileSize(int size) {
		maxFileSize = size;
	}

	@Override
	public synchronized void append(int priority, String tag, String msg, Throwable t) {
		File file = new File(dir, name);
		if (file.length() >= maxFileSize) {
			new File(dir, name + "." + (count - 1)).delete();
			for (int i = count - 2; i >= 1; i--) {
				new File(dir, name + "." + i).renameTo(new File(dir, name + "." + (i + 1)));
			}
			if (count > 1) {
				file.renameTo(new File(dir, name + ".1"));
			} else {
				file.delete();
			}
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + "VDIWE".charAt(Math.min(Math.max(priority - 2, 0), 4)) + "/" + tag + ": " + msg);
			if (t != null) {
				t.printStackTrace(out);
			}
		} catch (IOException e) {
			android.util.Log.w("FileAppender", "write " + file + " failed", e);
		}
	}
}
