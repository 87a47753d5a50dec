/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it: the content is posted as
 * text/plain unless another media type is given.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

	private static final MediaType TEXT_PLAIN = MediaType.get("text/plain;charset=utf-8");

	private String content;

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	protected Request request() {
		// Always text/plain here, since this builder has no mediaType() as the library's has.
		return start(url).post(RequestBody.create(TEXT_PLAIN, content == null ? "" : content)).build();
	}
}
