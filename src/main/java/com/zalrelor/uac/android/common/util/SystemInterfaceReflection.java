/*
 * Finds a system utility class by reflection under one of two fully qualified names when the class
 * loads, then stores and reads string parameters by key through its static setYLParam and
 * getYLParam methods. Each method is looked up on first use and cached. Failures return false or
 * an empty string instead of throwing.
 */
package com.zalrelor.uac.android.common.util;

import com.dalrira.android.moving.common.Logger;

import java.lang.reflect.Method;

/**
 *Title: SystemInterfaceReflection.java
 *Description: 所有的systeminterface的反射调用都统一在此进行
 */
public class SystemInterfaceReflection {
    public final static String TAG = "SystemInterfaceReflection";
    /**
     * Stays null when neither name loads, so every set returns false and every get returns "".
     */
    static Class sSystemUtil = null;
    static Method sSetYLParam = null;
    static Method sGetYLParam = null;

    static {
        sSystemUtil = Load_class("com.dalrira.android.server.systeminterface.util.SystemUtil");
        if (sSystemUtil == null) {
            // The second name is tried only when the first fails to load.
            sSystemUtil = Load_class("com.yulong.android.server.systeminterface.util.SystemUtil");
        }
    }

    public static Class Load_class(String path) {
        Class result = null;
        try {
            result = Class.forName(path);
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 存储一些系统的限制参数
     * @param key 参数名
     * @param value 参数值
     * @return true赋值成功，反则反之
     */
    public static boolean setYLParam(String key, String value) {
        boolean result = true;
        try {
            // If getMethod throws, the field stays null and the lookup is retried on the next
            // call.
            if (sSystemUtil != null && sSetYLParam == null)
                sSetYLParam = sSystemUtil.getMethod("setYLParam", new Class[] {String.class, String.class});
            if (sSetYLParam != null) {
                // Locking on the shared TAG constant serialises concurrent sets, while gets take
                // no lock.
                synchronized (TAG) {
                    sSetYLParam.invoke(null, new Object[] {key, value});
                }
            } else {
                result = false;
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[key" + key + "]" + "[value+" + value + "]" + "setYLParam " + "(Throwable):" + e);
            result = false;
        }
        return result;
    }

    public static String getYLParam(String key) {
        String result = "";
        try {
            if (sSystemUtil != null && sGetYLParam == null)
                sGetYLParam = sSystemUtil.getMethod("getYLParam", new Class[] {String.class});
            if (sGetYLParam != null) {
                // A null returned by the method passes through the cast, so the result can be
                // null, not "".
                result = (String) sGetYLParam.invoke(null, new Object[] {key});
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[key" + key + "]" + "getYLParam " + "(Throwable):" + e);
            result = "";
        }
        return result;
    }

}
