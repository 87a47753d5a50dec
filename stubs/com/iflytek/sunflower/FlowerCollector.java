/*
 * Stand-in for the iFlytek usage statistics (com.iflytek.sunflower), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in: nothing
 * is recorded.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}
}
