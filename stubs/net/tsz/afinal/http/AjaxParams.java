/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry here serves. The project's
 * own code, written from how the app calls it. toString() gives the URL-encoded form
 * "k1=v1&k2=v2", used as the query of a GET and as the form body of a POST.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	/**
	 * This map keeps insertion order, so toString lists pairs in the order they were put; afinal
	 * keeps its parameters in a ConcurrentHashMap, whose order is not fixed.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
