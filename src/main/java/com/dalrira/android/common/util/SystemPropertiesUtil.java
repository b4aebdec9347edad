/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class, turning every failure into a log line. Reads return null on
 * failure, and writes report success or failure only in the log. is360UiVersion builds on the read
 * path.
 */
package com.dalrira.android.common.util;

import com.dalrira.android.moving.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @see {@link android.os.SystemProperties}
 */
public class SystemPropertiesUtil {
	private static final String TAG = "SystemPropertiesUtil";

	public static Object getSystemProperty(Object... parameter) {
		Object property = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			// The varargs array becomes invoke's argument list, so callers must pass exactly one
			// String key; any other count or type fails and null is returned.
			Method getMethod = clazz.getMethod("get", new Class[] { String.class });

			property = getMethod.invoke(null, parameter);
		} catch (Throwable e) {
			Logger.logWarn(TAG, "get android.os.SystemProperties [parameter : " + parameter + "] (Throwable): " + e);
		}
		return property;
	}

	public static void setSystemProperty(Object... properties) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			// Expects two arguments, key then value. Success is only logged; nothing is returned.
			Method method = clazz.getMethod("set", new Class[] { String.class, String.class });

			method.invoke(null, properties);

			Logger.logInfo(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] write to system properties(true)");
		} catch (ClassNotFoundException e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(ClassNotFoundException): " + e.getMessage());
		} catch (NoSuchMethodException e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(NoSuchMethodException): " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(IllegalArgumentException): " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(IllegalAccessException): " + e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(InvocationTargetException): " + e.getMessage());
		} catch (Throwable e) {
			Logger.logDebug(TAG, "[key:" + properties[0] + "][value:" + properties[1]
					+ "] invoke(set) failed(Throwable): " + e.getMessage());
		}
	}

	public static boolean is360UiVersion() {
		String roBuildUiVersion = (String) SystemPropertiesUtil.getSystemProperty("ro.build.uiversion");
		// A null result from a failed read, or an empty value, counts as false.
		return !StringUtils.isEmpty(roBuildUiVersion) && roBuildUiVersion.contains("360");
	}
}
