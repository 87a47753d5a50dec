/*
 * Stand-in for the iFlytek sample helper (com.iflytek.util), which no registry here serves. The
 * project's own code, written from how the app calls it: joins the first candidate word ("w" of
 * cw[0]) of each entry of the "ws" array of a dictation result; "" when the text is not such JSON.
 */
package com.iflytek.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// Returns "" here, while the sample helper returns the text gathered before the error.
			return "";
		}
		return text.toString();
	}
}
