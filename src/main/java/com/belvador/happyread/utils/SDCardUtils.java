/*
 * Builds the external storage root path with a trailing separator, so callers can append a file
 * name directly.
 */
package com.belvador.happyread.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage paths.
 */
public class SDCardUtils {

	/** Root of the external storage, ending with a separator, e.g. "/sdcard/". */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
