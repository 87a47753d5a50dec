/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it: the reply body as text.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
