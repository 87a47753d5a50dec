/*
 * STAND-IN of the app's server: one request as the app sends it. OkHttp3ClientMgr GETs carry query
 * parameters; its POSTs carry the JSON wrapped in single quotes ('{"a":"1"}') as text/plain;
 * AsyncHttpClientMgr POSTs are UTF-8 forms. The access_token header names the logged-in user.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final StubServer server;
	public final String method;
	/** "controller/action", lower case. */
	public final String action;
	/** The address's path, for the pages that StubServer.onPath serves. */
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	/** The JSON body of a POST ({} when none). */
	public final JsonObject json;
	/** The POST body as sent, without the single quotes (for bodies that are not JSON objects). */
	public final String body;
	public final String token;

	Req(StubServer server, HttpExchange ex) throws Exception {
		this.server = server;
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		String[] seg = path.replaceAll("/+$", "").split("/+");
		action = seg.length < 2 ? "" : (seg[seg.length - 2] + "/" + seg[seg.length - 1]).toLowerCase();
		parseForm(ex.getRequestURI().getRawQuery());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject j = new JsonObject();
		if (type != null && type.contains("x-www-form-urlencoded")) {
			parseForm(body);
		} else {
			if (body.length() > 1 && body.startsWith("'") && body.endsWith("'")) body = body.substring(1, body.length() - 1);
			if (body.startsWith("{")) j = JsonParser.parseString(body).getAsJsonObject();
		}
		json = j;
		this.body = body;
		token = ex.getRequestHeaders().getFirst("access_token");
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A query, form or JSON-body value as text; null when absent. */
	public String param(String name) {
		if (params.containsKey(name)) return params.get(name);
		JsonElement e = json.get(name);
		if (e == null || e.isJsonNull()) return null;
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public String param(String name, String def) {
		String v = param(name);
		return v == null ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The logged-in teacher; an unknown token fails with the server's relogin message. The older
	 * screens (afinal Api, AsyncHttpClientMgr) send no token but the user's id as "uid".
	 */
	public JsonObject user() {
		Integer uid = token == null ? Integer.valueOf(intParam("uid", 0)) : server.uidOf(token);
		JsonObject u = uid == null ? null : server.teacher(uid);
		if (u == null) throw new StubServer.Fail(StubServer.TOKEN_MSG);
		return u;
	}

	public int uid() { return user().get("UserId").getAsInt(); }
}
