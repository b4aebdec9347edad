/*
 * Callback reporting how many of the total bytes a transfer has done.
 */
package com.dalvanex.cfs;

/**
 * Progress of a transfer: num of total bytes done.
 */
public interface ProgressListener {
    void transferred(long num, long total);
}
