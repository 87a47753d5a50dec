/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in: nothing is
 * recorded or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

	public static boolean LOG_ON;

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
