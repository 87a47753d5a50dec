/*
 * Converts dp to whole pixels with the device's display metrics; the cast truncates, so 1dp at
 * density 1.5 gives 1, not 2.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion.
 */
public class DensityUtils {

	/** dp to pixels on this device, e.g. 10dp at density 3 gives 30. */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
