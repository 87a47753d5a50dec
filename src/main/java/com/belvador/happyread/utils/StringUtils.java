/*
 * String helpers for reading a bracketed timestamp, checking for empty text, and getting trimmed
 * TextView text.
 */
package com.belvador.happyread.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class StringUtils {
	
	/**
	 * @param strTime "/Date(14655433452121)"
	 * 
	 * @return 14655433452121
	 */
	public static long getTimeLong(String strTime){
		long time = 0;
		if(strTime == null){
			return time;
		}
		String str = "";
		// Takes the text between the first "(" and ")", so "/Date(1465)" gives 1465. If either
		// bracket is missing or the text is not a number, 0 is returned.
		if (strTime.contains("(") && strTime.contains(")")) {
			str = strTime.substring(strTime.indexOf("(") + 1, 
						strTime.indexOf(")"));
		}	
		try {
			time = Long.parseLong(str);
		} catch (NumberFormatException e) {
			time = 0;
		}
		return time;
	}
	
	/**
	 * 判断字符串为null吗？
	 */
	public static boolean isEmpty(String str){
		// The literal text "null" counts as empty too.
		if(TextUtils.isEmpty(str) || "null".equals(str)){
			return true;
		}
		return false;
	}
	
	/**
	 * 剔除空格
	 */
	public static String getNoSpaceString(TextView text){
		return text.getText().toString().trim();
	}
	
}
