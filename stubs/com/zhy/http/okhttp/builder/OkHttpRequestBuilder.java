/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

	protected String url;
	protected final Map<String, String> headers = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T addHeader(String key, String value) {
		headers.put(key, value);
		return (T) this;
	}

	/** Builds the okhttp request; called when the call is executed. */
	protected abstract Request request();

	public RequestCall build() {
		return new RequestCall(this);
	}

	/** The request as okhttp sends it; used by RequestCall. */
	public Request createRequest() {
		return request();
	}

	protected Request.Builder start(String fullUrl) {
		Request.Builder b = new Request.Builder().url(fullUrl);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			b.addHeader(e.getKey(), e.getValue());
		}
		return b;
	}
}
