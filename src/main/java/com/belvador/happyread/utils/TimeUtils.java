/*
 * Formats a millisecond timestamp as "yyyy-MM-dd HH:mm:ss" text.
 */
package com.belvador.happyread.utils;

import com.ab.util.AbDateUtil;

public class TimeUtils {
	public static String getTimeByLong13(long time){
		return AbDateUtil.getStringByFormat(time, "yyyy-MM-dd HH:mm:ss");
	}
}
