/*
 * STAND-IN of the app's server: events (knowledge contests, essay contests with their walls of
 * works and likes, reading-ability tests, offline events) and the gift shop (gifts, credits and
 * their history, exchanging gifts into gift orders). An event's state follows its dates; its
 * answers, tests, works and likes live in seed/event.json, gifts and credit entries in
 * seed/gift.json; gift orders go to cart/giftOrders and addresses are cart/addresses. Page
 * addresses point at this stand-in, which serves them from this state: an event's exam or reading
 * test (its Questions) and a user's kept answers and score, a work, and the credit rules, title
 * levels and invitation that Home/GetHtmlUrl names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

/**
 * Registers the event, essay-work, gift-shop and page routes on the StubServer, working on the
 * event and gift tables and on the cart's addresses and giftOrders. An event's state is worked out
 * on every call by comparing the current time, as "yyyy-MM-dd HH:mm" text, with its StartDate and
 * EndDate strings, so those dates must use the same format for the string comparison to hold.
 * answer scores a submission as the share of Questions whose AnswerIds match, in percent, and
 * accepts it only while the event runs and only once per user; GetPrizeAnswer later fills the
 * prize levels by score, then by Times. Credits form a ledger: balance sums a user's entries and
 * credit appends one, so exchanging a gift records a negative entry.
 */
public class EventApi implements StubServer.Module {
	private static final String[] STATES = {"", "已结束", "进行中", "未开始"};
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("Activity/GetAllActivity", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : t("events")) if (state(e.getAsJsonObject()) == r.intParam("state", 2)) l.add(view(e.getAsJsonObject()));
			l.sort(Comparator.comparing((JsonObject o) -> o.get("StartDate").getAsString()).reversed());
			return ok("dataList", page(l, r));
		});
		s.on("Activity/GetActivityDetail", r -> {
			JsonObject e = event(r.intParam("activityId", 0)), d = view(e);
			int uid = r.uid(), type = e.get("ActivityType").getAsInt(), st = state(e);
			boolean done = mine(type == 3 ? "readTests" : "answers", e, uid) != null;
			d.addProperty("IsButtonShow", st == 3 || type == 4 ? 0 : done && type != 2 ? 2 : st == 2 ? 1 : 0);
			String base = s.url("/html/activity-" + e.get("ActivityId").getAsInt());
			d.addProperty("examUrl", base + "/exam");
			d.addProperty("viewExamUrl", base + "/answers?uid=" + uid);
			d.addProperty("readUrl", base + "/read");
			d.addProperty("viewReadUrl", base + "/report?uid=" + uid);
			d.addProperty("readReportUrl", base + "/report-share?uid=" + uid);
			return ok("data", d);
		});
		s.on("Activity/SaveAnswerQuestion", r -> answer(r, "activityId", "answerdata", 1, "answers"));
		s.on("Activity/SaveQuestion_Shool", r -> answer(r, "mytestId", "answer", 3, "readTests"));
		// contest awards: once ended, the best scores (then the quickest) fill the prize levels
		s.on("Activity/GetPrizeAnswer", r -> {
			JsonObject e = event(r.intParam("activityId", 0));
			List<JsonObject> l = filter(t("answers"), "ActivityId", e.get("ActivityId").getAsInt());
			l.sort(Comparator.comparingInt((JsonObject o) -> -o.get("Score").getAsInt()).thenComparingInt(o -> o.get("Times").getAsInt()));
			JsonArray out = new JsonArray();
			if (state(e) != 1) return ok("dataList", out);
			int i = 0;
			for (JsonElement p : e.getAsJsonArray("ActivityPrize")) {
				JsonObject level = p.getAsJsonObject().deepCopy();
				JsonArray users = new JsonArray();
				for (int n = 0; n < level.get("MaxNum").getAsInt() && i < l.size(); n++, i++) {
					JsonObject w = l.get(i).deepCopy();
					w.addProperty("Result", w.get("Score").getAsInt() + "分");
					users.add(w);
				}
				level.add("UsersList", users);
				out.add(level);
			}
			return ok("dataList", out);
		});
		// essay works: all (sorted), award-winning (by prize level), mine
		s.on("Activity/GetFeels", r -> {
			List<JsonObject> l = feels(r, false);
			int o = r.intParam("orderbytype", 0);
			String k = o == 3 || o == 4 ? "Look" : o == 5 || o == 6 ? "Good" : "Id";
			l.sort(Comparator.comparingInt((JsonObject f) -> f.get(k).getAsInt() * (o == 2 || o == 4 || o == 6 ? 1 : -1)));
			return ok("recordcount", l.size(), "dataList", page(l, r));
		});
		s.on("Activity/GetFeelMySelf", r -> ok("dataList", page(feels(r, true), r)));
		s.on("Activity/GetPrizeFeel", r -> {
			JsonObject e = event(r.intParam("activityId", 0));
			JsonArray out = new JsonArray();
			List<JsonObject> l = feels(r, false);
			JsonArray prizes = e.getAsJsonArray("ActivityPrize");
			for (int i = 0; prizes != null && i < prizes.size(); i++) {
				JsonObject level = prizes.get(i).getAsJsonObject().deepCopy();
				JsonArray users = new JsonArray();
				for (JsonObject f : l) if (f.has("Prize") && f.get("Prize").getAsInt() == i) users.add(f);
				level.add("UsersList", users);
				if (users.size() > 0) out.add(level);
			}
			return ok("dataList", out);
		});
		s.on("Activity/GetFeelDetail", r -> {
			JsonObject f = feel(r), v = feelView(f, r.uid());
			v.add("Content", f.get("Content"));
			v.add("ImagesList", images(f));
			return ok("data", v);
		});
		s.on("Activity/AddView", r -> {
			JsonObject f = feel(r);
			f.addProperty("Look", f.get("Look").getAsInt() + 1);
			return ok();
		});
		s.on("Activity/AddGood", r -> {
			JsonObject f = feel(r);
			JsonObject g = good(f, r.uid());
			if (g == null) t("goods").add(StubServer.obj("UserId", r.uid(), "FeelId", f.get("Id")));
			else t("goods").remove(g);
			f.addProperty("Good", f.get("Good").getAsInt() + (g == null ? 1 : -1));
			return ok();
		});

		// gift shop
		s.on("Credit/GetGiftList", r -> {
			int credits = balance(s, r.uid());
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : g("gifts")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("GiftName").getAsString().contains(r.param("giftName", ""))
						&& (r.intParam("enough", 0) == 0 || o.get("Credits").getAsInt() <= credits)) l.add(o);
			}
			return ok("credits", credits, "datalist", page(l, r));
		});
		s.on("Credit/GetGiftInfo", r -> ok("item", gift(r.intParam("id", 0))));
		s.on("Credit/PostChargeOrder", r -> {
			JsonObject u = r.user(), gift = gift(r.intParam("giftId", 0));
			int uid = r.uid(), n = r.intParam("chargeNum", 0), cost = gift.get("Credits").getAsInt() * n;
			if (n <= 0) throw new Fail("请选择兑换数量");
			if (n > gift.get("Stock").getAsInt()) throw new Fail("库存不足");
			if (balance(s, uid) < cost) throw new Fail("您的积分不足");
			boolean real = gift.get("GiftType").getAsInt() == 0;
			JsonObject a = find(s.table("cart", "addresses"), "Id", r.intParam("deliverId", -1));
			if (real && (a == null || a.get("UserId").getAsInt() != uid)) throw new Fail("请先选择收货地址");
			gift.addProperty("Stock", gift.get("Stock").getAsInt() - n);
			gift.addProperty("ChargeCount", (gift.has("ChargeCount") ? gift.get("ChargeCount").getAsInt() : 0) + n);
			credit(s, uid, -cost, "兑换" + gift.get("GiftName").getAsString());
			JsonArray orders = s.table("cart", "giftOrders");
			int id = StubServer.nextId(orders, "OrderId");
			String code = "G" + now().replaceAll("\\D", "").substring(0, 8) + String.format("%03d", id);
			orders.add(StubServer.obj("OrderId", id, "OrderCode", code, "GiftId", gift.get("Id"), "GiftType", real ? "实物" : "虚拟",
					"GiftName", gift.get("GiftName"), "ImageUrl", gift.get("ImageUrl"), "ChargeNum", n, "Credits", cost,
					"CreateTime", now(), "OrderStatus", real ? 1 : 3, "UserId", uid, "RealName", u.get("RealName"),
					"OrderStatusText", real ? "待发货" : "交易完成", "DeliverId", real ? a.get("Id").getAsInt() : 0));
			return ok("orderCode", code, "remainCredit", balance(s, uid));
		});
		s.on("Credit/GetCreditDetailList", r -> {
			List<JsonObject> l = filter(g("credits"), "UserId", r.uid());
			l.sort(Comparator.comparingInt((JsonObject o) -> -o.get("Id").getAsInt()));
			return ok("remainCredits", balance(s, r.uid()), "datalist", page(l, r));
		});
		s.on("Home/GetHtmlUrl", r -> {
			JsonObject h = s.data("gift").getAsJsonObject("html");
			return ok("levelUrl", s.url(h.get("levelUrl").getAsString()), "creditUrl", s.url(h.get("creditUrl").getAsString()),
					"yaoqingUrl", s.url(h.get("yaoqingUrl").getAsString()));
		});

		// pages: an event (its exam, reading test, a user's answers or report), a work, and those GetHtmlUrl names
		s.onPath("/html/activity-", r -> {
			String[] p = r.path.substring("/html/activity-".length()).split("/");
			JsonObject e = event(Integer.parseInt(p[0]));
			String name = e.get("ActivityName").getAsString(), page = p.length > 1 ? p[1] : "";
			JsonArray q = e.has("Questions") ? e.getAsJsonArray("Questions") : new JsonArray();
			if (page.isEmpty()) return StubServer.html(name, e.get("ActivityIntrohtml").getAsString());
			if (page.equals("exam") || page.equals("read"))
				return StubServer.html(name, StubServer.examBody(q, page.equals("exam") ? "submitAnswer(0, Math.round((Date.now() - start) / 1000))"
						: null)); // the reading test hands in from its title bar
			JsonObject a = mine(e.get("ActivityType").getAsInt() == 3 ? "readTests" : "answers", e, r.intParam("uid", 0));
			if (a == null || !page.matches("answers|report|report-share")) throw new Fail("没有答题记录");
			return StubServer.html(name, "<p>" + StubServer.esc(a.get("UserName").getAsString()) + " 得分: " + a.get("Score").getAsInt() + "</p>"
					+ StubServer.answersBody(q, a.getAsJsonArray("Answers")));
		});
		s.onPath("/html/feel-", r -> {
			JsonObject f = find(t("feels"), "Id", r.path.substring("/html/feel-".length()));
			if (f == null) throw new Fail("作品不存在");
			return StubServer.html(f.get("FeelTitle").getAsString(), "<p>" + StubServer.esc(f.get("UserName").getAsString() + " "
					+ f.get("SchoolName").getAsString()) + "</p><p>" + StubServer.esc(f.get("Content").getAsString()) + "</p>" + StubServer.imagesBody(images(f)));
		});
		s.onPath("/html/", r -> {
			JsonObject h = s.data("gift").getAsJsonObject("html");
			int share = s.data("home").get("shareCredits").getAsInt();
			StringBuilder b = new StringBuilder();
			if (r.path.equals(h.get("creditUrl").getAsString())) {
				b.append("<p>每日签到: +").append(MeApi.SIGN_CREDITS).append("</p><p>分享: +").append(share).append("</p>");
				for (JsonElement e : g("gifts"))
					b.append("<p>兑换").append(StubServer.esc(e.getAsJsonObject().get("GiftName").getAsString())).append(": -")
							.append(e.getAsJsonObject().get("Credits").getAsInt()).append("</p>");
				return StubServer.html("积分规则", b.toString());
			}
			if (r.path.equals(h.get("levelUrl").getAsString())) {
				for (int n = 0; n <= 100; n++) // the pupils' titles, each from the flowers it first takes
					if (!b.toString().contains(HomeworkApi.title(n))) b.append("<p>").append(HomeworkApi.title(n)).append(": ").append(n).append("朵小红花</p>");
				return StubServer.html("等级说明", b.toString());
			}
			if (r.path.equals(h.get("yaoqingUrl").getAsString())) return StubServer.html("邀请好友", "<p>分享给好友，每次分享得" + share + "积分。</p>");
			throw new Fail("no page " + r.path);
		});
	}

	/** The work's pictures as URLs. */
	private JsonArray images(JsonObject f) {
		JsonArray out = new JsonArray();
		if (f.has("ImagesList")) for (JsonElement i : f.getAsJsonArray("ImagesList")) out.add(s.url(i.getAsString()));
		return out;
	}

	/** The user's credit balance: the sum of his credit entries. */
	public static int balance(StubServer s, int uid) {
		int sum = 0;
		for (JsonObject o : filter(s.table("gift", "credits"), "UserId", uid)) sum += o.get("Credits").getAsInt();
		return sum;
	}

	/** Adds a credit entry (negative when spent). */
	public static void credit(StubServer s, int uid, int credits, String detail) {
		JsonArray c = s.table("gift", "credits");
		c.add(StubServer.obj("Id", StubServer.nextId(c, "Id"), "UserId", uid, "Credits", credits, "CreditDetail", detail, "CreateTimeStr", now()));
	}

	private JsonArray t(String name) { return s.table("event", name); }

	private JsonArray g(String name) { return s.table("gift", name); }

	private JsonObject event(int id) {
		JsonObject e = find(t("events"), "ActivityId", id);
		if (e == null) throw new Fail("活动不存在");
		return e;
	}

	private JsonObject gift(int id) {
		JsonObject o = find(g("gifts"), "Id", id);
		if (o == null) throw new Fail("商品不存在");
		return o;
	}

	/** 1 ended, 2 running, 3 not started, by the event's dates. */
	private static int state(JsonObject e) {
		String now = now();
		return now.compareTo(e.get("StartDate").getAsString()) < 0 ? 3 : now.compareTo(e.get("EndDate").getAsString()) > 0 ? 1 : 2;
	}

	/** The event as EventDetailItemBean reads it, without its answers. */
	private static JsonObject view(JsonObject e) {
		JsonObject v = StubServer.without(e, "Questions");
		v.addProperty("StatusStr", STATES[state(e)]);
		return v;
	}

	private JsonObject mine(String table, JsonObject e, int uid) {
		for (JsonObject o : filter(t(table), "ActivityId", e.get("ActivityId").getAsInt())) if (o.get("UserId").getAsInt() == uid) return o;
		return null;
	}

	/** Scores the answers sent for a running event of the type and keeps them, once per user. */
	private Object answer(Req r, String idKey, String listKey, int type, String table) {
		JsonObject u = r.user(), e = event(r.intParam(idKey, 0));
		if (e.get("ActivityType").getAsInt() != type) throw new Fail("活动类型不正确");
		if (state(e) != 2) throw new Fail("活动" + STATES[state(e)]);
		if (mine(table, e, r.uid()) != null) throw new Fail("您已提交过答案");
		JsonArray a = r.json.getAsJsonArray(listKey);
		if (a == null || a.size() == 0) throw new Fail("请先答题");
		JsonArray q = e.getAsJsonArray("Questions");
		int right = 0;
		for (JsonElement x : a) {
			JsonObject k = find(q, "QuestionId", x.getAsJsonObject().get("questionId").getAsString());
			if (k != null && k.get("AnswerIds").getAsString().equals(x.getAsJsonObject().get("answerIds").getAsString())) right++;
		}
		JsonObject school = find(s.table("school", "schools"), "SchoolId", u.get("SchoolId").getAsInt());
		int score = right * 100 / q.size();
		t(table).add(StubServer.obj("ActivityId", e.get("ActivityId"), "UserId", r.uid(), "UserName", u.get("RealName"),
				"SchoolName", school.get("SchoolName"), "GradeName", "", "ClassName", "", "Score", score, "Times", r.intParam("times", 0), "Answers", a));
		return ok("score", score);
	}

	/** The event's works (or only the user's), newest first, as PrizeUserItemBean reads them. */
	private List<JsonObject> feels(Req r, boolean mine) {
		JsonObject e = event(r.intParam("activityId", 0));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : filter(t("feels"), "ActivityId", e.get("ActivityId").getAsInt()))
			if (!mine || f.get("UserId").getAsInt() == r.uid()) {
				JsonObject v = feelView(f, r.uid());
				v.add("ActivityName", e.get("ActivityName"));
				l.add(0, v);
			}
		return l;
	}

	private JsonObject feelView(JsonObject f, int uid) {
		JsonObject v = StubServer.without(f, "Content", "ImagesList");
		v.addProperty("IsGood", good(f, uid) == null ? 0 : 1);
		v.addProperty("ShareUrl", s.url("/html/feel-" + f.get("Id").getAsInt()));
		v.addProperty("ShareImageUrl", "");
		return v;
	}

	private JsonObject feel(Req r) {
		JsonObject f = find(t("feels"), "Id", r.intParam("feelId", 0));
		if (f == null) throw new Fail("作品不存在");
		return f;
	}

	private JsonObject good(JsonObject f, int uid) {
		for (JsonObject g : filter(t("goods"), "UserId", uid)) if (g.get("FeelId").equals(f.get("Id"))) return g;
		return null;
	}


	private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

	private static List<JsonObject> page(List<JsonObject> l, Req r) {
		int size = r.intParam("pageSize", 20), from = (r.intParam("pageIndex", 1) - 1) * size;
		return from >= l.size() || from < 0 ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}
}
