/*
 * Stand-in for Bugly's crash report SDK (com.tencent.bugly.crashreport). The served library starts
 * by reaching out to its report server, which this machine has no network for, so the app's crash
 * reporting is a plain stand-in: the project's own code, written from its one caller
 * (Application.initBugly). It takes the settings and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		/**
		 * Ignored here; Bugly uses this flag to choose whether this process reports.
		 */
		public UserStrategy setUploadProcess(boolean uploadProcess) {
			return this;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
	}
}
