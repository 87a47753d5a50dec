/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: null and the text "null" become "", other text is trimmed.
 */
package com.ab.util;

public class AbStrUtil {

	public static String parseEmpty(String str) {
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str.trim();
	}
}
