/*
 * Clears and reads static fields by reflection, so each test's Application gets fresh singletons
 * and can inspect process-wide state.
 */
package com.dalrira.android.moving.algorithm;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test in the same class loader; this drops the
 * app's process-wide singletons so they are made again from the test's Application.
 */
public final class Singletons {
	private Singletons() {
	}

	/**
	 * Each class must declare a static field named instance; getDeclaredField throws
	 * NoSuchFieldException otherwise, and set(null, null) needs the field to be static.
	 */
	public static void reset(Class<?>... classes) throws Exception {
		for (Class<?> c : classes) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** A static field's value, for state the app keeps for the whole process. */
	public static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
