/*
 * Level-specific wrappers over android.util.Log, tagged either by a string or by a class's simple
 * name. Every call is gated by the isLog constant, and because it is false, all of them currently
 * do nothing.
 */
package com.melvilio.utils;

import android.util.Log;

public class LogUtils {

    // 日志开关
	private static final boolean isLog = false;
	
	public static void info(String tag, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.i(tag, msg.toString());
		}
	}
	public static void debug(String tag, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.d(tag, msg.toString());
		}
	}	
	public static void warn(String tag, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.w(tag, msg.toString());
		}
	}
	public static void error(String tag, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.e(tag, msg.toString());
		}
	}
	
	public static void info(Class<?> clazz, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			// The tag is the class's simple name, for example LogUtils for this class.
			Log.i(clazz.getSimpleName(), msg.toString());
		}
	}
	public static void debug(Class<?> clazz, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.d(clazz.getSimpleName(), msg.toString());
		}
	}	
	public static void warn(Class<?> clazz, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.w(clazz.getSimpleName(), msg.toString());
		}
	}
	public static void error(Class<?> clazz, Object msg) {
		if (isLog) {
			// LOG输出工具
			msg = msg == null ? "null" : msg;
			Log.e(clazz.getSimpleName(), msg.toString());
		}
	}
	
}
