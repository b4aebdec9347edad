/*
 * Background task that writes a byte array to a file in one write and logs, under a caller-given
 * prefix, how many milliseconds the save took; the env string goes to the Executor.RunNoThrowable
 * base.
 */
package com.dalrira.android.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.dalrira.android.moving.common.Logger;

final class PhotoSaveTask extends Executor.RunNoThrowable {
    private static final String TAG = "PhotoUtil";

    private final String prefix;
    private final File photoFile;
    private final byte[] photoData;

    PhotoSaveTask(final String env, final File photoFile, final byte[] photoData, final String prefix) {
        super(env);
        this.photoFile = photoFile;
        this.photoData = photoData;
        this.prefix = prefix;
    }

    @Override
    public void rundo() {
        long t1 = System.currentTimeMillis();
        // A null file or null data ends the task silently; t1 is read before this check, so the
        // logged time also covers opening the file.
        if (photoFile == null || photoData == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            fos.write(photoData);
            fos.flush();

            long t2 = System.currentTimeMillis();
            Logger.logInfo(TAG, prefix + "[millis:" + (t2 - t1) + "] save Photo ok");
        } catch (Throwable th) {
            Logger.logWarn(TAG, "Exception:" + th);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException io) {
                    Logger.logWarn(TAG, "IOException:" + io);
                }
            }
        }
    }
}
