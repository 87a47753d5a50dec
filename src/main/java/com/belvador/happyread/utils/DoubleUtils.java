/*
 * Formats a double with at least one integer digit and exactly two decimals: 3.14159 gives "3.14"
 * and 0.5 gives "0.50".
 */
package com.belvador.happyread.utils;

import java.text.DecimalFormat;

public class DoubleUtils {
	public static String get2(double d) {
		DecimalFormat df = new DecimalFormat("###0.00");
		return df.format(d);
	}
}
