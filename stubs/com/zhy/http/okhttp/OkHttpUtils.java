/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it: real HTTP through okhttp3, with the
 * callbacks delivered on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpClient client;

	/**
	 * Returns nothing here, while the library's initClient returns the OkHttpUtils instance.
	 */
	public static void initClient(OkHttpClient okHttpClient) {
		client = okHttpClient;
	}

	public static synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	/** Runs r on the main thread, where the callers expect their callbacks. */
	public static void runOnMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
