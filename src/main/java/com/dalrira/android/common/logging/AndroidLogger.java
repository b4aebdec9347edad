/*
 * Routes log messages to android.util.Log by level, dropping those above the configured threshold
 * and substituting the constructor's tag when none is given. readLogcat runs "logcat -d" and
 * returns the captured output as one string.
 */
package com.dalrira.android.common.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidLogger extends Logger {

  private String defaultTag = "unknown";

  public AndroidLogger(String tag) {
    this.defaultTag = tag;
  }

  @Override
  public void log(String tag, int logLevel, String msg) {
    if (isLoggable(logLevel)) {
      // A null or empty tag is replaced with the tag given at construction.
      if (tag == null || tag.equals("")) {
        tag = defaultTag;
      }
      switch (logLevel) {
      case LEVEL_ERROR:
        Log.e(tag, msg);
        break;
      case LEVEL_WARN:
        Log.w(tag, msg);
        break;
      case LEVEL_INFO:
        Log.i(tag, msg);
        break;
      case LEVEL_DEBUG:
        Log.d(tag, msg);
        break;
      // TRACE goes to the debug channel, the same one DEBUG uses.
      case LEVEL_TRACE:
          Log.d(tag, msg);
          break;
      case LEVEL_VERBOSE:
        Log.v(tag, msg);
        break;
      // Unmatched values, such as LEVEL_NONE, are silently dropped.
      default:
        break;
      }
    }
  }

  @Override
  public LogContent readLogcat() throws IOException {
    StringBuffer sb = new StringBuffer();
    // The -d flag dumps the current buffer and exits, so the read loop ends at end of stream.
    Process process = Runtime.getRuntime().exec("logcat -d");
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String line = null;
    while ( (line =  bufferedReader.readLine()) != null) {
      sb.append(line);
      sb.append(System.getProperty("line.separator"));
    }

    return new LogContent(1, sb.toString());
  }

}
