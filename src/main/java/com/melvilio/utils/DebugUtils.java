package com.melvilio.utils;

import android.util.Log;

/**
 * 调试工具
 * 
 */
public class DebugUtils {
	/**
	 * All output stays off while this is false.
	 */
	public static final boolean DEBUG = false;

	public static void println(String tag, String message) {
		if (DebugUtils.DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void println(Class<?> clazz, String message) {
		if (DebugUtils.DEBUG) {
			Log.d(clazz.getSimpleName(), message);
		}
	}

	/**
	 * Tag is the last dot-separated part of the class name, e.g. com.melvilio.Foo gives Foo.
	 */
	public static void println(Object message) {
		if (DebugUtils.DEBUG) {
			String[] className = message.getClass().getName().split("\\.");
			Log.d(className[className.length - 1], message.toString());
		}
	}
}
