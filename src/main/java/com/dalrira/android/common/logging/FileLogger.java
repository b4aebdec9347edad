/*
 * Writes each accepted log line to a rotating set of text files under dir. Lines that isLoggable
 * rejects are dropped before any formatting. Each call creates the directory if needed, opens the
 * current file in append mode, writes one line and closes it. The method is synchronized, so
 * rotation and appends from several threads do not interleave. Size and count set through the
 * setters take effect on the next call.
 */
package com.dalrira.android.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to <dir>/<name>.txt. When that file reaches the maximum size it becomes
 * <name>.1.txt (older ones move up by one) and a new file starts; at most fileCount files are kept.
 */
public class FileLogger extends Logger {

  private final File dir;
  private final String name;
  private long maxFileSize = 1024 * 1024;
  private int fileCount = 2;
  /**
   * SimpleDateFormat is not thread-safe; it is used only inside the synchronized log method.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

  public FileLogger(String dir, String name) {
    this.dir = new File(dir);
    this.name = name;
  }

  public void setMaxFileSize(long maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public void setFileCount(int fileCount) {
    this.fileCount = fileCount;
  }

  private File file(int index) {
    return new File(dir, index == 0 ? name + ".txt" : name + "." + index + ".txt");
  }

  @Override
  public synchronized void log(String tag, int logLevel, String msg) {
    if (!isLoggable(logLevel)) {
      return;
    }
    // Timestamp, numeric level, tag and message, separated as shown and ended by a newline; a null
    // tag appears as "null".
    String line = dateFormat.format(new Date()) + " " + logLevel + " " + tag + ": " + msg + "\n";
    OutputStream out = null;
    try {
      dir.mkdirs();
      File current = file(0);
      // Rotation is checked before writing, so the current file can end up one line past
      // maxFileSize. With fileCount 2, name.1.txt is deleted, name.txt becomes name.1.txt, and the
      // line starts a new name.txt.
      if (current.length() >= maxFileSize) {
        file(fileCount - 1).delete();
        for (int i = fileCount - 2; i >= 0; i--) {
          file(i).renameTo(file(i + 1));
        }
      }
      out = new FileOutputStream(file(0), true);
      out.write(line.getBytes("UTF-8"));
    } catch (IOException e) {
      // A log line that cannot be written is dropped.
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          // nothing more to do
        }
      }
    }
  }
}
