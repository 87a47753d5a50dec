/*
 * Static helpers that read this app's version name and the phone's device id, returning a fallback
 * value instead of throwing.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Facts about the installed app and its device.
 */
public class AppUtils {

	/** versionName of this app, or null when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 ask only for basic package info, looked up for this app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The device number, or "" when the app may not read it (not granted, or Android 10 and later). */
	public static String getDeviceId(Context context) {
		try {
			// Reading the id needs the phone-state permission.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}
}
