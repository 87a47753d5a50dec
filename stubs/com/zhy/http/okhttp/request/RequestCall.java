/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it. A reply outside 2xx is reported to
 * onError as "request failed , reponse's code is : N", the text OkHttp3ClientMgr parses.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {

	private final OkHttpRequestBuilder builder;

	public RequestCall(OkHttpRequestBuilder builder) {
		this.builder = builder;
	}

	@SuppressWarnings("unchecked")
	public void execute(final Callback callback) {
		// The id is always 0 here; the library takes it from the builder's id(), which these
		// builders lack.
		final int id = 0;
		Call call = OkHttpUtils.getOkHttpClient().newCall(builder.createRequest());
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error(callback, call, e, id);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						error(callback, call, new IOException("request failed , reponse's code is : " + response.code()), id);
						return;
					}
					final Object result = callback.parseNetworkResponse(response, id);
					OkHttpUtils.runOnMain(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
						}
					});
				} catch (Exception e) {
					error(callback, call, e, id);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void error(final Callback callback, final Call call, final Exception e, final int id) {
		OkHttpUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}
}
