/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it: params become query parameters.
 */
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

	private final Map<String, String> params = new LinkedHashMap<>();

	public GetBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	@Override
	protected Request request() {
		HttpUrl parsed = HttpUrl.get(url);
		HttpUrl.Builder u = parsed.newBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			u.addQueryParameter(e.getKey(), e.getValue());
		}
		return start(u.build().toString()).get().build();
	}
}
