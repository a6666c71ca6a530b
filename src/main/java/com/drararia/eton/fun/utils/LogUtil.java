/*
 * Wraps android.util.Log at the error and info levels. Output is written only while the private
 * debug flag is true, and nothing in this class ever changes it.
 */
package com.drararia.eton.fun.utils;

import android.util.Log;

/**
 * log工具类
 */
public class LogUtil {

	private static boolean debug = true;

	/**
	 * E 级别
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void logE(String TAG, String msg) {
		if (debug) {

			Log.e(TAG, msg);
		}

	}

	/**
	 * I 级别
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void logI(String TAG, String msg) {

		if (debug) {
			Log.i(TAG, msg);
		}

	}
}
