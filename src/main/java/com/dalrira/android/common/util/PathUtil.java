/*
 * Finds a writable directory for application data, querying storage volumes through StorageManager
 * methods reached by reflection. getExternalStoragePath and getStorageVolumes walk the same volume
 * list and keep only paths that exist, are directories, are writable and report a mounted state.
 * getAppDataDir builds <base>/Android/data/<package>/ on the first base that works: the reflected
 * external path, then the reflected volume paths, then primary external storage, then the app's
 * files directory, then a fixed relative path. Reflection lookup and invocation failures are
 * printed or logged and end in null, -1 or a partial result rather than an exception.
 */
package com.dalrira.android.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.dalrira.android.common.logging.LogUtil;
import com.dalrira.android.common.storage.StorageState;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {
    /**
     * Log tag that getVolumePaths passes to LogUtil.log.
     */
    private static final String TAG = "PathUtil";

    /**
     * Walks every volume and sets available from isRemovable for each writable, mounted directory.
     * A non-removable volume overwrites externalSdPath and a removable one overwrites
     * internalSdPath, so the last match of each kind wins. If no non-removable volume qualifies,
     * the method returns null. A NoSuchMethodException or failed invoke stops the walk but keeps
     * the paths found so far.
     */
    public static String getExternalStoragePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        Class<?> storageManagerClass = StorageManager.class;
        Method getVolumeListMethod;
        String volumePath = null;
        String externalSdPath = null;
        String internalSdPath = null;
        try {
            // the volume list is not public API, so it is reached by reflection
            getVolumeListMethod = storageManagerClass.getMethod("getVolumeList");
            getVolumeListMethod.setAccessible(true);
            Object[] result = (Object[]) getVolumeListMethod.invoke(sm);
            if (result != null) {
                final int length = result.length;
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = result[i];
                    Class<?> volumeClass = storageVolumeElement.getClass();

                    Method getPathMethod = volumeClass.getMethod("getPath");
                    java.lang.String path = (String) getPathMethod.invoke(storageVolumeElement);
                    StorageState sdCardInfo = new StorageState(path);

                    // The existence, directory and write checks run first, so only writable
                    // directories reach the getVolumeState and isRemovable calls.
                    File tempFile = new File(sdCardInfo.path);
                    if (tempFile.exists() && tempFile.isDirectory() && tempFile.canWrite()) {
                        Method isRemovableMethod = volumeClass.getMethod("isRemovable");
                        // The state query has its own try, so its failure does not end the loop.
                        // The volume is then judged by isMounted on whatever state the
                        // StorageState already held.
                        try {
                            Method getVolumeStateMethod = storageManagerClass.getMethod("getVolumeState",
                                    String.class);
                            sdCardInfo.state = (String) getVolumeStateMethod.invoke(sm, sdCardInfo.path);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (sdCardInfo.isMounted()) {
                            sdCardInfo.available = ((Boolean) isRemovableMethod.invoke(
                                    storageVolumeElement)).booleanValue();
                            if (!sdCardInfo.available) {
                                externalSdPath = sdCardInfo.path;
                            } else {
                                internalSdPath = sdCardInfo.path;
                            }
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Only an exact empty string triggers the fallback to internalSdPath. A null
        // externalSdPath is returned as null, which getAppDataDir treats the same as empty.
        volumePath = externalSdPath;
        if ("".equals(volumePath)) {
            volumePath = internalSdPath;
        }
        return volumePath;
    }

    /**
     * Returns the paths from StorageManager's getVolumePaths via reflection. It returns null when
     * the service is missing or reflection fails, and each failure is logged with its exception
     * kind.
     */
    private static String[] getVolumePaths(Context context) {
        String[] vols = null;
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return vols;
        }
        try {
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            vols = (String[]) getVolumePaths.invoke(storageManager);
        } catch (NoSuchMethodException nex) {
            LogUtil.log(TAG, "getVolumePaths, NoSuchMethodException");
        } catch (IllegalArgumentException iaex) {
            LogUtil.log(TAG, "getVolumePaths, IllegalArgumentException");
        } catch (IllegalAccessException iex) {
            LogUtil.log(TAG, "getVolumePaths, IllegalAccessException");
        } catch (InvocationTargetException iex) {
            LogUtil.log(TAG, "getVolumePaths, InvocationTargetException");
        }
        return vols;
    }

    /**
     * Tri-state result: 1 when getVolumeState reports Environment.MEDIA_MOUNTED, ignoring case,
     * and 0 for any other state. It returns -1 when the service is missing or reflection fails.
     * getDeclaredMethod only finds methods declared on the runtime class itself, not inherited
     * ones.
     */
    private static int isVolumeMounted(String path, Context context) {
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return -1;
        }
        try {
            Method getVolumeState = storageManager.getClass().getDeclaredMethod(
                    "getVolumeState", new Class<?>[]{String.class});
            getVolumeState.setAccessible(true);
            String vs = (String) getVolumeState.invoke(storageManager, path);
            // Calling equalsIgnoreCase on the constant lets a null state fall into the 0 branch
            // without throwing.
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(vs)) {
                return 1;
            } else {
                return 0;
            }
        } catch (NoSuchMethodException nex) {
            nex.printStackTrace();
        } catch (IllegalArgumentException iaex) {
            iaex.printStackTrace();
        } catch (IllegalAccessException iex) {
            iex.printStackTrace();
        } catch (InvocationTargetException iex) {
            iex.printStackTrace();
        }
        return -1;
    }

    /**
     * Uses the same walk and filters as getExternalStoragePath, but keeps every mounted, writable
     * volume in list order with available set from isRemovable. On a reflection failure the
     * volumes added so far are returned, so the result is never null.
     */
    public static List<StorageState> getStorageVolumes(Context context) {
        ArrayList<StorageState> vols = new ArrayList<>();
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageManagerClass = StorageManager.class;
        Method getVolumeListMethod;
        try {
            getVolumeListMethod = storageManagerClass.getMethod("getVolumeList");
            getVolumeListMethod.setAccessible(true);
            Object[] result = (Object[]) getVolumeListMethod.invoke(mStorageManager);
            if (result != null) {
                final int length = result.length;
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = result[i];
                    Class<?> volumeClass = storageVolumeElement.getClass();

                    Method getPathMethod = volumeClass.getMethod("getPath");
                    String path = (String) getPathMethod.invoke(storageVolumeElement);
                    StorageState sdCardInfo = new StorageState(path);

                    File tempFile = new File(sdCardInfo.path);
                    if (tempFile.exists() && tempFile.isDirectory() && tempFile.canWrite()) {
                        Method isRemovableMethod = volumeClass.getMethod("isRemovable");
                        try {
                            Method getVolumeStateMethod = storageManagerClass.getMethod("getVolumeState",
                                    String.class);
                            sdCardInfo.state = (String) getVolumeStateMethod.invoke(mStorageManager, sdCardInfo.path);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (sdCardInfo.isMounted()) {
                            sdCardInfo.available = ((Boolean) isRemovableMethod.invoke(
                                    storageVolumeElement)).booleanValue();
                            vols.add(sdCardInfo);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        vols.trimToSize();
        return vols;
    }

    /**
     * Returns base + /Android/data/<package>/, with childDir and a separator appended when
     * childDir is given, after creating the directory. The base is chosen in order:
     * getExternalStoragePath, the reflected volume paths, mounted primary external storage, then
     * the app's files directory. For example, base /storage/x, package p and childDir "log" give
     * /storage/x/Android/data/p//log/. When every choice fails, the fixed relative DEFAULT_PATH is
     * returned.
     */
    public static String getAppDataDir(Context context, String childDir) {
        String TMC_APP_DATA_PATH = null;
        // With "/" as the separator, appPackageName is /<package>/ and appDataDir is
        // /Android/data, so base + appDataDir + appPackageName needs no extra separator.
        String sysSeparator = System.getProperty("file.separator");
        String appPackageName = sysSeparator + context.getPackageName() + sysSeparator;
        String appDataDir = sysSeparator + "Android" + sysSeparator + "data";
        String externalDir = getExternalStoragePath(context);
        if (externalDir == null || "".equals(externalDir)) {
            String[] volPaths = getVolumePaths(context);
            // At least two paths are needed because the choice is between index 0 and index 1. The
            // second path is used unless it contains "udisk", in which case the first is used, and
            // either only if isVolumeMounted returns 1.
            if (volPaths != null && volPaths.length >= 2) {
                if (volPaths[1].contains("udisk")) {
                    if (1 == isVolumeMounted(volPaths[0], context)) {
                        TMC_APP_DATA_PATH = volPaths[0] + appDataDir + appPackageName;
                    }
                } else {
                    if (1 == isVolumeMounted(volPaths[1], context)) {
                        TMC_APP_DATA_PATH = volPaths[1] + appDataDir + appPackageName;
                    }
                }

            }
            if (TMC_APP_DATA_PATH == null) {
                boolean into = false;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    into = true;
                    TMC_APP_DATA_PATH = Environment.getExternalStorageDirectory().getPath() + appDataDir + appPackageName;
                }
                // Reached only when external storage is not mounted. Above API level 8 the files
                // directory is used if it exists and getTotalSpace is positive; otherwise it is
                // used if it is a directory.
                if (!into) {
                    File dir = context.getFilesDir();
                    String str = null;
                    if (dir != null) {
                        str = dir.getAbsolutePath();
                    }
                    if (Build.VERSION.SDK_INT > 8) {
                        if (dir != null) {
                            if (dir.exists()) {
                                long totalSpace = dir.getTotalSpace();
                                if (totalSpace > 0) {
                                    TMC_APP_DATA_PATH = str + appDataDir + appPackageName;
                                }
                            }

                        }
                    } else {
                        if (dir != null) {
                            if (dir.isDirectory()) {
                                TMC_APP_DATA_PATH = str + appDataDir + appPackageName;
                            }
                        }
                    }
                }
            }

        } else {
            // This branch creates the directory itself and returns early when there is no
            // childDir. The shared mkdirs below therefore runs only when a childDir is appended or
            // another base was chosen.
            TMC_APP_DATA_PATH = externalDir + appDataDir + appPackageName;
            File f = new File(TMC_APP_DATA_PATH);
            f.mkdirs();
            if (childDir == null) {
                return TMC_APP_DATA_PATH;
            }
        }
        // childDir is wrapped in separators, so like the other results the returned path ends with
        // a separator and a file name can be appended directly.
        if (TMC_APP_DATA_PATH != null && childDir != null) {
            TMC_APP_DATA_PATH = TMC_APP_DATA_PATH + sysSeparator + childDir + sysSeparator;
        }

        // Used only when no base was found. This path is relative, childDir is not added to it,
        // and no directory is created for it.
        final String DEFAULT_PATH = "data/android/com.dalrira.android.cloudsync/";
        if (TMC_APP_DATA_PATH != null) {
            File f = new File(TMC_APP_DATA_PATH);
            f.mkdirs();
        } else {
            TMC_APP_DATA_PATH = DEFAULT_PATH;
        }
        return TMC_APP_DATA_PATH;
    }

    /**
     * True only when Environment reports exactly MEDIA_MOUNTED; read-only and every other state
     * give false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Lists the regular files directly inside dirPath whose names pass the RegexFilenameFilter
     * built from matchRegex, returning their File.getPath strings. Subdirectories are not entered.
     * When listFiles returns null, for example for a missing directory, the result is an empty
     * list rather than null.
     */
    public static List<String> listFiles2(String dirPath, String matchRegex) {
        List<String> fileList = new ArrayList<String>();
        File[] files = null;
        File dir = new File(dirPath);
        files = dir.listFiles(new RegexFilenameFilter(matchRegex));
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    fileList.add(file.getPath());
                }
            }
        }
        return fileList;
    }
}
