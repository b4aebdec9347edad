/*
 * Reads per-package rows from a config content provider to tell whether this app's package is on
 * its auto-start, screen-off-clean and one-key-clean lists, and checks the system-app flag. Each
 * query requests the package-name and value columns, scans rows for the fixed own package name and
 * closes the cursor in finally. A thrown exception, a null cursor or no matching row gives false.
 */
package com.dalrira.android.moving.common.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

public class WhiteListUtil {
    private final static String autoStartUri = "content://com.dalrira.android.config/autoStart";
    private final static String screenOffCleanUri = "content://com.dalrira.android.config/user/query/screenOffClean";
    private final static String oneKeyCleanUri = "content://com.dalrira.android.config/oneKeyClean";

    private final static String columnPkgName = "c_pkg_name";
    private final static String columnValue = "c_value";

    private static final String tag = "SafeUtils";
    private static final String ownPackage = "com.dalrira.android.moving";
    /**
     * A row counts as enabled only when its value column equals 1.
     */
    private static final int enabledValue = 1;

    public static boolean isInAutoStartWhiteList(Context context) {
        boolean isOpen = false;
        Uri uri = Uri.parse(autoStartUri);
        Cursor cursor = null;
        try {
            // No selection is passed, so every row is read and filtered by package name here; the
            // first matching row decides.
            cursor = context.getContentResolver().query(uri, new String[]{columnPkgName, columnValue},
                null, null, null);
            if (cursor != null) {
                int indexPkgName = cursor.getColumnIndex(columnPkgName);
                int indexValue = cursor.getColumnIndex(columnValue);
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(indexPkgName);
                    if (StringUtils.isEqual(pkgName, ownPackage)) {
                        // break stops later duplicate rows for the package from overriding the
                        // first match.
                        isOpen = cursor.getInt(indexValue) == enabledValue;
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.logWarn(tag,"isInAutoStartWhite",t);
        } finally {
            if (cursor != null) cursor.close();
        }
        return isOpen;
    }

    public static boolean isInScreenOffCleanWhiteList(Context context) {
        Uri uri = Uri.parse(screenOffCleanUri);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{columnPkgName, columnValue},
                    null, null, null);
            if (cursor != null) {
                int indexPkgName = cursor.getColumnIndex(columnPkgName);
                int indexValue = cursor.getColumnIndex(columnValue);
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(indexPkgName);
                    if (StringUtils.isEqual(pkgName, ownPackage)) {
                        // Returning inside try still runs finally, so the cursor is closed.
                        return cursor.getInt(indexValue) == enabledValue;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.logWarn(tag,"isInScreenOffCleanWhite",t);
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public static boolean isInOneKeyCleanWhiteList(Context context) {
        Uri uri = Uri.parse(oneKeyCleanUri);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{columnPkgName, columnValue},
                    null, null, null);
            // Presence of a row for the package is enough here; its value is not checked.
            if (cursor == null) return false;
            int indexPkgName = cursor.getColumnIndex(columnPkgName);
            while (cursor.moveToNext()) {
                String pkgName = cursor.getString(indexPkgName);
                if (StringUtils.isEqual(pkgName, ownPackage)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.logWarn(tag,"isInOneKeyCleanWhite",t);
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public static boolean isSystemApp(Context context) {
        // Tests this app's own ApplicationInfo flags, not another package's.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

}
