/*
 * Base logger with numeric levels where a smaller value is more severe; subclasses override log
 * and readLogcat, whose base versions do nothing or throw.
 */
package com.dalrira.android.common.logging;

import java.io.IOException;

public abstract class Logger {

  /**
   * Below every real level, so setLevel(LEVEL_NONE) rejects them all.
   */
  public static final int LEVEL_NONE = -2;
  public static final int LEVEL_ERROR = 0;
  public static final int LEVEL_WARN = 1;
  public static final int LEVEL_INFO = 2;
  public static final int LEVEL_DEBUG = 3;
  public static final int LEVEL_VERBOSE = 4;
  public static final int LEVEL_TRACE = 5;

  private int level = LEVEL_INFO;

  void init() {
  }

  public boolean isLoggable(int logLevel) {
    // With the default INFO (2), ERROR 0, WARN 1 and INFO 2 pass, while DEBUG 3 is dropped.
    return logLevel <= level;
  }

  void release() {
  }
  
  void flush() {
  }

  void clear() {
  }
  
  public void setLevel(int level) {
    this.level = level;
  }

  void log(String tag, int logLevel, String msg) {
  }

  LogContent readLogcat() throws IOException {
    throw new IOException("Cannot get log content");
  }

}
