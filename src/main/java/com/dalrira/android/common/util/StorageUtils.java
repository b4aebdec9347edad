/*
 * Both methods resolve paths through PathUtil.getAppDataDir, passing null for the root and "cache"
 * for the image cache.
 */
package com.dalrira.android.common.util;

import android.content.Context;

/**
 * Directories for shared images and the image cache, under the app data directory of PathUtil.
 */
public class StorageUtils {

    /** The app data directory without a trailing separator; callers append "/name". */
    public static String getStoragePath(Context context) {
        String dir = PathUtil.getAppDataDir(context, null);
        // Strips every trailing slash, so "a/b//" becomes "a/b" and appending "/name" never
        // doubles the separator.
        while (dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }
        return dir;
    }

    public static String getCacheDir(Context context) {
        return PathUtil.getAppDataDir(context, "cache");
    }
}
