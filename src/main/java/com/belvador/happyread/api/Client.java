/*
 * Static helpers that send HTTP GET and POST requests through one shared FinalHttp instance and
 * hand the String response to the caller's AjaxCallBack.
 */
package com.belvador.happyread.api;

import android.content.Context;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Client {

	private static final String TAG = "Client";

	/**
	 * All three methods share this one instance, so the timeout each call sets applies to the same
	 * object.
	 */
	private static FinalHttp fh = new FinalHttp();

	public static void get(final Context context, String url,
			AjaxCallBack<String> ajaxCallBack) {
		// The timeout is set to 20 * 1000 = 20000 again before every request.
		fh.configTimeout(20 * 1000);
		fh.get(url, ajaxCallBack);
	}

	public static void get(final Context context, String url, AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		fh.configTimeout(20 * 1000);
		// Logs at error level under the tag "url": the URL, a question mark, then the params'
		// string form.
		Log.e("url", url + "?" + params);
		fh.get(url, params, ajaxCallBack);
	}

	public static void post(final Context context, String url,
			AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
		fh.configTimeout(20 * 1000);
		Log.e("url", url + "?" + ajaxParams);
		fh.post(url, ajaxParams, ajaxCallBack);
	}
}
