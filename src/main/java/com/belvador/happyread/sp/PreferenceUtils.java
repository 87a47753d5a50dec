/*
 * Wraps one lookup: returns the string stored under the key in the default preferences, or the
 * given default when the key holds no value.
 */
package com.belvador.happyread.sp;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads values from the app's default SharedPreferences.
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
}
