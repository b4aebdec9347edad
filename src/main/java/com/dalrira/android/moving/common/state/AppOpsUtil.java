/*
 * Asks the app-ops system service, found by reflection, for the mode of operation code 24 for the
 * calling uid and this package, and reports true only when that mode is 0.
 */
package com.dalrira.android.moving.common.state;

import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

public class AppOpsUtil {
    public static final String TAG = "AlterWindowUtil";

    public static boolean isAlertWindowAllowed(Context context) {
        boolean result = false;
        try {
            Object appOpsService = context.getSystemService("appops");
            Method method = null;
            if (appOpsService != null) {
                // checkOp(int, int, String) is looked up on the service's runtime class; any
                // exception from lookup or invoke is swallowed below, so result stays false.
                method = appOpsService.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (method != null) {
                    int op = (int)method.invoke(appOpsService, 24, Binder.getCallingUid(), context.getPackageName());
                    result = op == 0;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }
}
