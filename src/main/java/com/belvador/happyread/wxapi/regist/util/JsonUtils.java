/*
 * Fetches an HTTPS address and parses the whole reply body as a single UTF-8 JSON object.
 */
package com.belvador.happyread.wxapi.regist.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reads a JSON object from an HTTPS address (the WeChat OAuth replies).
 */
public class JsonUtils {

	public static JSONObject initSSLWithHttpClinet(String url) throws IOException {
		// The cast requires an https address; an http one gives a ClassCastException.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20 * 1000);
		connection.setReadTimeout(20 * 1000);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (JSONException e) {
			// JSON errors are rethrown as IOException, so callers handle one exception type for
			// both network and parse failures.
			throw new IOException(e);
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
