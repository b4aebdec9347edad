/*
 * Prints each loggable message to standard output, prefixed with the current date and the numeric
 * level; the tag is ignored.
 */
package com.dalrira.android.common.logging;

import java.util.Date;

public class ConsoleLogger extends Logger {
  @Override
  public void log(String tag, int logLevel, String msg) {
    if (isLoggable(logLevel)) {
      Date date = new Date();
      System.out.print(date.toString());
      System.out.print(" [" + logLevel + "] ");
      System.out.println(msg);
    }
  }
}
