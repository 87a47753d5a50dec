/*
 * STAND-IN of the app's server (the one behind ServerAction.host), for runs and tests only.
 * JDK HttpServer + Gson, state in memory, seeded from stubserver/seed/<area>.json on the class path.
 *
 * Start alone:  java -cp <classes>:stubs:<gson.jar> stubserver.StubServer [port]   (default 8808)
 *               and run the app with -Dhappyread.host=http://127.0.0.1:<port>/api/v4/
 * Add an area:  write stubserver/<Area>Api.java implementing StubServer.Module, its seed in
 *               seed/<area>.json (read with s.data("<area>")), and add one line to MODULES below.
 *               A later module's on() for the same action replaces an earlier one.
 * Codes:        every code sent is new and random; read it with StubServer.lastCode(mobile).
 * Pages:        onPath(path, h) serves addresses that are not "controller/action" (pages, pictures);
 *               keep(path, base64) keeps an uploaded picture to serve at path; other /img/ addresses
 *               answer a plain placeholder picture. html() and the *Body() helpers build the pages.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

	/** One line per area module. */
	static final Module[] MODULES = {
			new AccountApi(),
			new BookstoreApi(),
			new CartApi(),
			new HomeApi(), // after the bookstore: takes over Book/GetPromoteBookList's showtype 2
			new MeApi(), // after the account module: wraps UserInfo/GetTeacherInfo
			new EventApi(),
			new HomeworkApi(), // keep last: wraps Book/AddBookFeel and Book/GetBookDetailShow
			new OldApi(), // after all: wraps their handlers for the older screens' requests
	};

	public interface Module { void register(StubServer s); }

	/** Returns a JsonElement, a String (sent as is) or any object (sent through Gson). */
	public interface Handler { Object handle(Req r) throws Exception; }

	/** Thrown by a handler (or by Req.user()): the reply is {"result":0,"msg":msg}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) { super(msg); }
	}

	public static final String TOKEN_MSG = "登录已失效,请重新登录";
	public static final Gson GSON = new Gson();
	private static StubServer current;

	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Handler> pages = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private static byte[] placeholder;
	private final Map<String, JsonObject> data = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final Map<String, Integer> failNext = new HashMap<>();
	private final List<String> logs = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808).port();
		System.out.println("stand-in server on http://127.0.0.1:" + port + "/api/v4/");
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
	public static synchronized StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		for (Module m : MODULES) m.register(s);
		s.onPath("/", s::picture);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		current = s;
		return s;
	}

	public static StubServer get() { return current; }

	public int port() { return http.getAddress().getPort(); }

	/** A path starting with "/" as a URL on this stand-in; anything else as it is. */
	public String url(String path) { return path.startsWith("/") ? "http://127.0.0.1:" + port() + path : path; }

	public void stop() { http.stop(0); }

	public void on(String action, Handler h) { routes.put(action.toLowerCase(), h); }

	/** The handler now registered for action (null if none), for a later module to wrap. */
	public Handler route(String action) { return routes.get(action.toLowerCase()); }

	/** Serves the addresses whose path starts with path (the longest such path wins); a Fail answers 404. */
	public void onPath(String path, Handler h) { pages.put(path, h); }

	private Handler page(String path) {
		String best = null;
		for (String p : pages.keySet()) if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
		return best == null ? null : pages.get(best);
	}

	/** Back to the seed: data reloaded, tokens, codes and logs dropped. */
	public synchronized void reset() {
		data.clear(); tokens.clear(); codes.clear(); verified.clear(); failNext.clear(); logs.clear(); files.clear();
	}

	public static String lastCode(String mobile) {
		synchronized (current) { return current.codes.get(mobile); }
	}

	/** The next request to action answers with this HTTP status (for error paths). */
	public static void failNext(String action, int status) {
		synchronized (current) { current.failNext.put(action.toLowerCase(), status); }
	}

	public static List<String> logs() { return current.logs; }

	// ---- state ----

	/** The area's data, loaded from seed/<area>.json on first use after a reset; {} if none. */
	public synchronized JsonObject data(String area) {
		return data.computeIfAbsent(area, a -> {
			InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed/" + a + ".json");
			if (in == null) return new JsonObject();
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		});
	}

	/** data(area)[name] as an array, created empty when absent. */
	public JsonArray table(String area, String name) {
		JsonObject d = data(area);
		if (!d.has(name)) d.add(name, new JsonArray());
		return d.getAsJsonArray(name);
	}

	public static JsonObject find(JsonArray a, String key, Object value) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) return o;
		}
		return null;
	}

	public static List<JsonObject> filter(JsonArray a, String key, Object value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) out.add(o);
		}
		return out;
	}

	public static int nextId(JsonArray a, String key) {
		int max = 0;
		for (JsonElement e : a) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		return max + 1;
	}

	/** Hands out a new token for the user id; Req.user() checks later calls against it. */
	public synchronized String newToken(int uid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, uid);
		return t;
	}

	synchronized Integer uidOf(String token) { return token == null ? null : tokens.get(token); }

	/** The teacher account with this id (from seed/school.json "teachers"), or null. */
	public JsonObject teacher(int uid) { return find(table("school", "teachers"), "UserId", uid); }

	/** Makes and keeps a new random 6-digit code for the mobile. */
	public synchronized String newCode(String mobile) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, c);
		verified.remove(mobile);
		return c;
	}

	/** Whether code is the mobile's current one; a right check marks the mobile verified. */
	public synchronized boolean checkCode(String mobile, String code) {
		boolean ok = code != null && code.equals(codes.get(mobile));
		if (ok) verified.add(mobile);
		return ok;
	}

	public synchronized boolean isVerified(String mobile) { return verified.contains(mobile); }

	/** Spends the mobile's code. */
	public synchronized void useCode(String mobile) { codes.remove(mobile); verified.remove(mobile); }

	synchronized void log(String line) { logs.add(line); }

	/** Keeps an uploaded picture (base64) as the bytes served at path; returns path. */
	public synchronized String keep(String path, String base64) {
		files.put(path, Base64.getMimeDecoder().decode(base64));
		return path;
	}

	/** A kept picture; for other /img/ addresses (the seed's) a grey block on white. */
	private Object picture(Req r) throws Exception {
		if (files.containsKey(r.path)) return files.get(r.path);
		if (!r.path.startsWith("/img/")) throw new Fail("no action " + r.action);
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 90; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, x > 15 && x < 75 && y > 20 && y < 100 ? 0xb0b0b0 : 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	// ---- replies ----

	/** {"result":1,"msg":"",k1:v1,...} */
	public static JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("result", 1);
		if (!o.has("msg")) o.addProperty("msg", "");
		return o;
	}

	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	/** A copy of o without the named keys. */
	public static JsonObject without(JsonObject o, String... keys) {
		JsonObject c = o.deepCopy();
		for (String k : keys) c.remove(k);
		return c;
	}

	// ---- pages ----

	/** A small plain HTML page with the title as its heading. */
	public static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>" + body + "</body></html>";
	}

	public static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * An exam: the questions (QuestionId, Title, Choices {id: text}) with their choices as radio
	 * buttons that hand each answer to the screen's bridge, android.answer(questionId, choiceId); the
	 * count goes to the screens that take it (questionNumber), and a button hands in with submit, the
	 * screen's own call (none when the screen hands in from its title bar).
	 */
	public static String examBody(JsonArray questions, String submit) {
		StringBuilder b = new StringBuilder("<script>var start = Date.now();</script>");
		for (JsonElement e : questions) {
			JsonObject q = e.getAsJsonObject();
			String id = q.get("QuestionId").getAsString();
			b.append("<p>").append(esc(q.get("Title").getAsString()));
			for (Map.Entry<String, JsonElement> c : q.getAsJsonObject("Choices").entrySet())
				b.append("<br><label><input type=\"radio\" name=\"q").append(id).append("\" onclick=\"android.answer('").append(id).append("', '")
						.append(c.getKey()).append("')\">").append(esc(c.getKey() + ". " + c.getValue().getAsString())).append("</label>");
			b.append("</p>");
		}
		if (submit != null) b.append("<button onclick=\"android.").append(submit).append("\">交卷</button>");
		return b.append("<script>if (android.questionNumber) android.questionNumber(").append(questions.size()).append(");</script>").toString();
	}

	/** The questions with the choice given to each (the {questionId, answerIds} sent; nothing when none kept). */
	public static String answersBody(JsonArray questions, JsonArray given) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : given == null ? new JsonArray() : questions) {
			JsonObject q = e.getAsJsonObject(), a = find(given, "questionId", q.get("QuestionId").getAsString());
			JsonElement c = a == null ? null : q.getAsJsonObject("Choices").get(a.get("answerIds").getAsString());
			b.append("<p>").append(esc(q.get("Title").getAsString())).append("<br>答: ")
					.append(a == null ? "未答" : esc(a.get("answerIds").getAsString() + (c == null ? "" : ". " + c.getAsString()))).append("</p>");
		}
		return b.toString();
	}

	/** The pictures at these URLs. */
	public static String imagesBody(JsonArray urls) {
		StringBuilder b = new StringBuilder();
		for (JsonElement u : urls) b.append("<img src=\"").append(esc(u.getAsString())).append("\" width=\"120\">");
		return b.toString();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		int status = 200;
		Object body;
		try {
			Req r = new Req(this, ex);
			Handler h = routes.get(r.action);
			boolean page = h == null;
			if (page) h = page(r.path);
			Integer forced;
			synchronized (this) { forced = failNext.remove(r.action); }
			if (forced != null) {
				status = forced;
				body = "stand-in: status " + forced;
			} else if (h == null) {
				status = 404;
				body = "stand-in: no action " + r.action;
			} else {
				Object out;
				try {
					synchronized (this) { out = h.handle(r); }
				} catch (Fail f) {
					JsonObject o = new JsonObject();
					o.addProperty("result", 0);
					o.addProperty("msg", f.getMessage());
					out = page ? "stand-in: " + f.getMessage() : o;
					if (page) status = 404;
				}
				body = out instanceof String || out instanceof byte[] ? out : GSON.toJson(out);
			}
		} catch (Exception e) {
			status = 500;
			body = "stand-in: " + e;
		}
		try {
			byte[] b = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/jpeg"
					: ((String) body).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		} catch (Exception ignored) {
		} finally {
			ex.close();
		}
	}
}
