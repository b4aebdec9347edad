/*
 * Immutable pair of a source count and the combined log text, both fixed in the constructor.
 */
package com.dalrira.android.common.logging;

/**
 * Log text read back from a logger, with the number of sources it came from.
 */
public class LogContent {
  private final int count;
  private final String content;

  public LogContent(int count, String content) {
    this.count = count;
    this.content = content;
  }
}
