/*
 * Text checks and screen helpers; checkMobileIsAvailable delegates to CheckUtils, so both classes
 * use one phone rule.
 */
package com.belvador.happyread.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Text checks and screen helpers used by the older screens.
 */
public class Util {

	/** Null, blank or the text "null". */
	public static boolean isEmpty(String str) {
		// Blank text counts as empty after trimming, but the "null" comparison is not trimmed, so
		// " null " is not empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean checkMobileIsAvailable(String mobile) {
		return CheckUtils.isMobileNO(mobile);
	}

	/** A postal code: six digits. */
	public static boolean isZipNO(String zipString) {
		// The whole text must be six digits: "12345" and "1234567" both fail, and null gives
		// false.
		return zipString != null && zipString.matches("\\d{6}");
	}

	/** Screen width in pixels. */
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void hideSoftInputFromWindow(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
