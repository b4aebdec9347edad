/*
 * Routes every static logging call to one replaceable Logger, mapping each method to a level
 * constant. The throwable variants append the text from Log.getStackTraceString to the message
 * after a newline. The field is volatile, so a logger set on one thread is seen by callers on
 * others, and setLogger can swap it at any time.
 */
package com.dalrira.android.common.logging;

import android.util.Log;

/**
 * Static front of the logger the application installs; until then messages go to the Android log.
 */
public class LogUtil {

  private static volatile Logger logger = new AndroidLogger("MOVE");

  public static void setLogger(Logger lg) {
    logger = lg;
  }

  public static void v(String tag, String msg) {
    logger.log(tag, Logger.LEVEL_VERBOSE, msg);
  }

  public static void d(String tag, String msg) {
    logger.log(tag, Logger.LEVEL_DEBUG, msg);
  }

  public static void i(String tag, String msg) {
    logger.log(tag, Logger.LEVEL_INFO, msg);
  }

  public static void w(String tag, String msg) {
    logger.log(tag, Logger.LEVEL_WARN, msg);
  }

  public static void w(String tag, String msg, Throwable t) {
    logger.log(tag, Logger.LEVEL_WARN, msg + '\n' + Log.getStackTraceString(t));
  }

  /**
   * Logs at info level with a null tag, so the installed logger must accept a null tag.
   */
  public static void log(String msg) {
    logger.log(null, Logger.LEVEL_INFO, msg);
  }

  public static void log(String tag, String msg) {
    logger.log(tag, Logger.LEVEL_INFO, msg);
  }

  public static void error(String tag, String msg, Throwable t) {
    logger.log(tag, Logger.LEVEL_ERROR, msg + '\n' + Log.getStackTraceString(t));
  }

  public static void logThrowable(String tag, String msg, Throwable t) {
    error(tag, msg, t);
  }
}
