/*
 * Error-level logging gated by the static isDebug flag; a null message is logged as "null".
 */
package com.belvador.happyread.utils;

import android.util.Log;

/**
 * Log shortcut that writes only while isDebug is set.
 */
public class L {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
