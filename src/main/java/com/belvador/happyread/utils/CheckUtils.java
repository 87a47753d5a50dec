/*
 * Validates input with regular expressions; both checks reject null or empty text first, and
 * String.matches needs the whole string to fit, so a twelve-digit number fails.
 */
package com.belvador.happyread.utils;

import android.text.TextUtils;

/**
 * Input checks.
 */
public class CheckUtils {

	/** A mainland mobile number: 11 digits starting with 13-19, e.g. 13800138000. */
	public static boolean isMobileNO(String mobiles) {
		return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
	}

	/** Only letters and digits, at least one. */
	public static boolean isCharacterOrNum(String str) {
		return !TextUtils.isEmpty(str) && str.matches("[A-Za-z0-9]+");
	}
}
