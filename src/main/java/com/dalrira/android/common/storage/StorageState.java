package com.dalrira.android.common.storage;

import android.os.Environment;

/**
 * Storage state
 *
 */
public class StorageState {

    public String path;
    public boolean available;
    public String state;

    /**
     * Constructor
     *
     * @param path the mount point
     */
    public StorageState(String path) {
        this.path = path;
    }

    /**
     * Check is state equals MEDIA_MOUNTED
     *
     * @return true if mounted
     */
    public boolean isMounted() {
        // A state that was never set gives false rather than throwing, because the constant is the
        // receiver of equals.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
