/*
 * Reports whether a class name can be loaded, logging failures at debug level instead of throwing.
 */
package com.dalrira.android.common.util;

import com.dalrira.android.moving.common.Logger;

public class ReflectUtil {
	private static final String TAG = "ReflectUtil";
	
	public static boolean isClassAvailable(String className){
		boolean available = false;
		try {
			// Class.forName also initializes the class; errors raised during that step land in the
			// Throwable branch.
			Class.forName(className);
			available = true;
		} catch (ClassNotFoundException e) {
			Logger.logDebug(TAG, String.format("[Class:%s] invoke failed(ClassNotFoundException)", className) + e);
		} catch (Throwable e) {
			Logger.logDebug(TAG, String.format("[Class:%s] invoke failed(Throwable)", className) + e);
		}
		return available;
	}
}
