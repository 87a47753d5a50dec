/*
 * Builds a bean by reflection: toObject makes an instance, walks its public one-argument setters,
 * finds the matching reply key and converts the value with value(). value() calls back into
 * toObject for nested beans and recurses into itself for list items, so any depth of beans and
 * lists is handled in one pass.
 */
package com.belvador.happyread.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fills a Json bean from a reply: each setter setXxx takes the value of the key named Xxx (case of
 * the first letter ignored). Beans and lists of beans nest; keys without a setter are skipped.
 */
public class JsonParser {

	/**
	 * The class needs a public no-argument constructor; failing to create it, or any setter
	 * failure, surfaces as a JSONException, so callers catch one type.
	 */
	public static <T> T toObject(JSONObject json, Class<T> c) throws JSONException {
		T bean;
		try {
			bean = c.newInstance();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		for (Method m : c.getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
				continue;
			}
			// Matching uses equalsIgnoreCase on the whole name, so setUserName takes a key
			// "userName", "username" or "USERNAME"; the first key found wins if several differ
			// only in case.
			String key = key(json, m.getName().substring(3));
			// A missing key or a JSON null leaves the field at the default the constructor gave
			// it.
			if (key == null || json.isNull(key)) {
				continue;
			}
			try {
				m.invoke(bean, value(json.get(key), m.getGenericParameterTypes()[0]));
			} catch (JSONException e) {
				throw e;
			} catch (Exception e) {
				throw new JSONException(key + ": " + e);
			}
		}
		return bean;
	}

	/**
	 * A linear scan of all keys for each setter, returning the key as spelled in the reply so
	 * json.get can use it.
	 */
	private static String key(JSONObject json, String name) {
		for (Iterator<String> i = json.keys(); i.hasNext();) {
			String k = i.next();
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	private static Object value(Object v, Type type) throws JSONException {
		// For a generic type such as List<Book> the raw class List drives the checks below, while
		// the full type is kept for the item type.
		Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
		String s = String.valueOf(v);
		if (c == String.class) return s;
		// Numbers go through a double first, so "12" gives 12 and "3.7" into an int field gives 3
		// by truncation.
		if (c == int.class || c == Integer.class) return (int) Double.parseDouble(s);
		if (c == long.class || c == Long.class) return (long) Double.parseDouble(s);
		if (c == double.class || c == Double.class) return Double.parseDouble(s);
		if (c == float.class || c == Float.class) return Float.parseFloat(s);
		// Boolean.valueOf is true only for the text "true" in any case; a reply of 1 becomes
		// false.
		if (c == boolean.class || c == Boolean.class) return Boolean.valueOf(s);
		// A nested bean must arrive as a JSON object; any other value makes the cast fail, which
		// toObject reports as a JSONException naming the key.
		if (Json.class.isAssignableFrom(c)) return toObject((JSONObject) v, c);
		if (java.util.List.class.isAssignableFrom(c)) {
			// The list item type comes from the setter's generic parameter, and each item is
			// converted by the same rules, so lists of beans or of numbers both work.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			JSONArray a = (JSONArray) v;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				list.add(value(a.get(i), item));
			}
			return list;
		}
		// Any other parameter type receives the raw value from the JSON, such as a JSONObject or
		// JSONArray.
		return v;
	}
}
