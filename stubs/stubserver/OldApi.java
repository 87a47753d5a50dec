/*
 * STAND-IN of the app's server: what the older screens (root MainActivity and its fragments,
 * shoppingcart/, test/, the old marking) ask, on the shared state of the other modules. They send
 * forms without a token and name the user by "uid" (Req.user()), sometimes by nothing but an id.
 * Old requests (no token) to shared actions are wrapped here: marking levels 1-4 (不合格, 合格,
 * 良好, 优秀) stand for the score of a marked feel; CreateOrder sends the address by its text;
 * DelDelivery names the address "Id"; a pupil's pages name the pupil by "uid"; order times come
 * as "/Date(ms)/" and a class's grade as GradeStr; the cart sends a number of 0 to remove a row.
 * State of its own: seed/old.json "areas" (GetCitySelector).
 * Keep last in MODULES: it wraps the other modules' handlers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

public class OldApi implements StubServer.Module {
	private static final int[] SCORES = {0, 40, 65, 80, 95};
	private static final String[] LEVELS = {"", "不合格", "合格", "良好", "优秀"};
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("Index/GetStuIndexRefresh", r -> {
			int feels = 0;
			for (JsonObject f : filter(s.table("homework", "feels"), "FeelType", 0)) feels += pupilOf(r, f) ? 1 : 0;
			JsonObject o = counters(r);
			o.add("bookList", new JsonArray());
			o.addProperty("testNum", 0);
			o.addProperty("flowerNumber", 0);
			o.addProperty("myTitle", "");
			o.addProperty("feelNum", feels);
			return o;
		});
		// the old login reads the account as "user" (with CollectionNum), the counters and the classes
		old("Login/TeacherLogin", (h, r) -> {
			JsonObject o = (JsonObject) h.handle(r);
			if (o.has("use")) {
				o.add("user", o.get("use"));
				r.params.put("uid", o.get("uid").getAsString());
				for (java.util.Map.Entry<String, JsonElement> e : counters(r).entrySet()) o.add(e.getKey(), e.getValue());
				o.getAsJsonObject("user").add("CollectionNum", o.get("collectionNum"));
				o.add("classList", ((JsonObject) s.route("Teacher/QueryClassByTeacherId").handle(r)).get("classList"));
				o.addProperty("musicBookCount", s.table("me", "musicBooks").size());
			}
			return o;
		});
		s.on("UserInfo/GetCitySelector", r -> {
			r.user();
			JsonArray out = new JsonArray();
			for (JsonObject a : filter(s.table("old", "areas"), "ParentId", r.intParam("ParentId", 0)))
				if (a.get("Level").getAsInt() == r.intParam("Level", 0)) out.add(a);
			return ok("dataList", out);
		});
		// one flat fee below the free limit, as GetPostageFee charges it
		s.on("Shopping/GetPostage", r -> {
			r.user();
			JsonObject p = s.data("cart").getAsJsonObject("postage");
			return ok("item", StubServer.obj("FirstWeight", 1, "SecondWeight", 1, "FirstPrice", p.get("Fee"), "SecondPrice", 0,
					"FreePrice", p.get("FreePrice")));
		});
		old("Shopping/CreateOrder", (h, r) -> {
			for (JsonObject a : filter(s.table("cart", "addresses"), "UserId", r.uid()))
				if (a.get("Address").getAsString().equals(r.param("delivery")) && a.get("Deliver").getAsString().equals(r.param("realName")))
					r.params.put("deliverId", a.get("Id").getAsString());
			return h.handle(r);
		});
		old("UserInfo/DelDelivery", (h, r) -> {
			r.params.put("id", r.param("Id", "0"));
			return h.handle(r);
		});
		// these name only the order: it is the owner's request
		for (String a : new String[] {"Shopping/GetMyOrderById", "Shopping/ConfirmOrder", "Shopping/DeleteMyOrder", "Shopping/GetMyExpressDetail"})
			old(a, (h, r) -> {
				JsonObject o = find(s.table("cart", "orders"), "Id", r.param(r.param("id") == null ? "orderId" : "id", "0"));
				if (o != null) r.params.put("uid", o.get("UserId").getAsString());
				return h.handle(r);
			});
		// the old cart names only its rows (its owner's request); a number of 0 removes the row
		old("Shopping/UpdateItemFromShoppingCar", (h, r) -> {
			StringBuilder keep = new StringBuilder();
			for (String p : r.param("updateContent", "").split(";")) {
				JsonObject i = find(s.table("cart", "items"), "Id", p.split(",")[0].trim());
				if (i == null) throw new Fail("购物车中没有该商品");
				r.params.put("uid", i.get("UserId").getAsString());
				if (Integer.parseInt(p.split(",")[1].trim()) == 0) s.table("cart", "items").remove(i);
				else keep.append(p).append(';');
			}
			r.params.put("updateContent", keep.toString());
			return h.handle(r);
		});
		// the old class picker asks for a school's classes by the school alone
		old("UserInfo/SelectClassForTeacher", (h, r) -> ok("classList", filter(s.table("school", "classes"), "SchoolId", r.intParam("schoolId", 0))));
		// the old feedback screen names the text "Content"
		old("UserInfo/AddAdvisement", (h, r) -> {
			r.params.putIfAbsent("content", r.param("Content", ""));
			return h.handle(r);
		});
		// the old order bean reads its times as "/Date(ms)/"
		for (String a : new String[] {"Shopping/GetMyOrderList", "Shopping/GetMyOrderById"})
			old(a, (h, r) -> {
				JsonObject o = (JsonObject) h.handle(r);
				JsonArray orders = o.has("list") ? o.getAsJsonArray("list") : new JsonArray();
				if (o.has("order")) orders.add(o.get("order"));
				for (JsonElement e : orders)
					for (String k : new String[] {"CreateTime", "PayTime"})
						if (e.getAsJsonObject().has(k + "Str")) e.getAsJsonObject().addProperty(k, "/Date("
								+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(e.getAsJsonObject().get(k + "Str").getAsString()).getTime() + ")/");
				return o;
			});
		// the old class bean reads the grade as GradeStr, shown before "年级"
		old("Teacher/QueryClassByTeacherId", (h, r) -> {
			JsonObject o = (JsonObject) h.handle(r);
			for (JsonElement c : o.getAsJsonArray("classList"))
				c.getAsJsonObject().addProperty("GradeStr", c.getAsJsonObject().get("GradeName").getAsString().replace("年级", ""));
			return o;
		});
		old("Teacher/GetFeelList", (h, r) -> levels((JsonObject) h.handle(r), "feelList"));
		old("Teacher/GetSingleFeel", (h, r) -> levels((JsonObject) h.handle(r), "feel"));
		old("Teacher/UpdateFeel", (h, r) -> {
			int level = r.intParam("level", 0);
			if (level < 1 || level > 4) throw new Fail("请选择评分等级");
			r.params.put("score", "" + SCORES[level]);
			r.params.put("comment", LEVELS[level]);
			JsonObject o = (JsonObject) h.handle(r);
			o.addProperty("msg", "评分成功");
			return o;
		});
		// a class's page is its teacher's request
		old("UserInfo/GetMyClassDetail", (h, r) -> {
			for (JsonElement t : s.table("school", "teachers"))
				if (t.getAsJsonObject().getAsJsonArray("ClassIds").contains(new JsonPrimitive(r.intParam("classId", 0))))
					r.params.putIfAbsent("uid", t.getAsJsonObject().get("UserId").getAsString());
			return h.handle(r);
		});
		// a pupil's page (uid names the pupil): profile, tests by day, collected books, one test
		old("Index/GetStudentPersonHomeIndex", (h, r) -> {
			JsonObject p = pupil(r), c = find(s.table("school", "classes"), "ClassId", p.get("ClassId").getAsInt());
			JsonObject school = find(s.table("school", "schools"), "SchoolId", c.get("SchoolId").getAsInt());
			JsonObject area = find(s.data("homework").getAsJsonObject("regions").getAsJsonArray("areas"), "AreaId", school.get("AreaId").getAsInt());
			int flowers = p.get("FlowerNumber").getAsInt();
			return ok("user", StubServer.obj("PhotoStr", "", "RealName", p.get("RealName"), "AreaName", area == null ? "" : area.get("AreaName").getAsString(),
					"SchoolName", school.get("SchoolName"), "PersonGradeAndClass", c.get("GradeName").getAsString() + c.get("ClassName").getAsString(),
					"FlowerNumber", flowers, "MyTitle", flowers >= 5 ? "阅读之星" : flowers >= 2 ? "阅读能手" : "阅读新苗", "IsVIPSign", 0),
					"testNum", exams(p).size(), "collectionNum", filter(s.table("homework", "collections"), "UserId", p.get("UserId").getAsInt()).size());
		});
		s.on("Index/GetMyTestInfo", r -> {
			JsonArray books = new JsonArray();
			for (JsonObject e : exams(pupil(r)))
				books.add(StubServer.obj("BookId", e.get("BookId"), "BookName", e.get("Title"), "ImageUrl", "", "Score", e.get("Score"),
						"IsPass", e.get("IsPass"), "FeelId", 0, "TestId", e.get("MyExamId"), "FeelType", 0));
			JsonArray days = new JsonArray();
			if (books.size() > 0 && r.intParam("pageIndex", 1) == 1) days.add(StubServer.obj("DateTime", "", "BookList", books));
			return ok("testList", days);
		});
		s.on("Index/GetMyTestDetail", r -> {
			for (JsonObject e : exams(pupil(r)))
				if (e.get("BookId").getAsInt() == r.intParam("bookId", 0))
					return ok("questionList", new JsonObject[] {StubServer.obj("QeustionContentHtml", "<p>《" + e.get("Title").getAsString()
							+ "》 " + e.get("Score").getAsInt() + "分 " + (e.get("IsPass").getAsInt() == 1 ? "合格" : "不合格") + "</p>")});
			throw new Fail("暂无测评记录");
		});
		old("UserInfo/GetMyCollectionInfo", (h, r) -> {
			if (find(s.table("school", "pupils"), "UserId", r.param("uid")) == null) {
				JsonObject o = (JsonObject) h.handle(r);
				JsonArray all = new JsonArray();
				for (JsonElement d : o.getAsJsonArray("collectionList")) all.addAll(d.getAsJsonObject().getAsJsonArray("BookList"));
				o.add("collectlist", all);
				return o;
			}
			JsonArray books = new JsonArray();
			for (JsonObject c : filter(s.table("homework", "collections"), "UserId", pupil(r).get("UserId").getAsInt()))
				books.add(find(s.table("school", "books"), "BookId", c.get("BookId").getAsInt()));
			return ok("collectionList", r.intParam("pageIndex", 1) > 1 || books.size() == 0 ? new JsonArray[0]
					: new JsonObject[] {StubServer.obj("DateTime", "", "BookList", books)});
		});
		// likes and comments answer with the book's new count
		StubServer.Handler detail = s.route("Book/GetBookDetailShow");
		for (String a : new String[] {"Book/AddGood", "Book/CancelGood"})
			old(a, (h, r) -> {
				JsonObject o = (JsonObject) h.handle(r);
				o.addProperty("goodCount", ((JsonObject) detail.handle(r)).getAsJsonObject("book").get("GoodCount").getAsString());
				return o;
			});
		for (String a : new String[] {"Book/AddComment", "Book/DeleteComment"})
			old(a, (h, r) -> {
				JsonObject o = (JsonObject) h.handle(r);
				int n = 0;
				for (JsonObject c : filter(s.table("bookstore", "comments"), "BookId", r.intParam("bookId", 0))) n += c.get("ReplyId").getAsInt() == 0 ? 1 : 0;
				o.addProperty("commentCount", "" + n);
				return o;
			});
		StubServer.Handler search = s.route("Book/GetBookBySearch");
		old("Book/GetBookList", (h, r) -> r.param("name", "").isEmpty() ? h.handle(r) : search.handle(r));
	}

	private interface Old { Object handle(StubServer.Handler h, Req r) throws Exception; }

	/** Requests without a token go through o, which may call the module's handler h. */
	private void old(String action, Old o) {
		StubServer.Handler h = s.route(action);
		s.on(action, r -> r.token == null ? o.handle(h, r) : h.handle(r));
	}

	/** The reply's feels (under key) with FeelType as the old level: 0 unmarked, else 1-4 by score. */
	private static JsonObject levels(JsonObject reply, String key) {
		JsonElement e = reply.get(key);
		JsonArray feels = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		if (!e.isJsonArray()) feels.add(e);
		for (JsonElement f : feels) {
			JsonObject o = f.getAsJsonObject();
			int level = 0;
			if (o.get("FeelType").getAsInt() == 1)
				for (int l = 1; l <= 4; l++) if (o.get("Score").getAsInt() >= SCORES[l]) level = l;
			o.addProperty("FeelType", level);
			o.addProperty("FeelTypeStr", level == 0 ? "待批阅" : LEVELS[level]);
		}
		return reply;
	}

	/** The user's collected books, orders and cart rows, counted. */
	private JsonObject counters(Req r) {
		int uid = r.uid(), orders = 0;
		for (JsonObject o : filter(s.table("cart", "orders"), "UserId", uid)) orders += o.get("IsDelete").getAsInt() == 0 ? 1 : 0;
		return ok("collectionNum", filter(s.table("homework", "collections"), "UserId", uid).size(), "orderNum", orders,
				"shoppingCarNum", filter(s.table("cart", "items"), "UserId", uid).size());
	}

	private JsonObject pupil(Req r) {
		JsonObject p = find(s.table("school", "pupils"), "UserId", r.param("uid"));
		if (p == null) throw new Fail("用户不存在");
		return p;
	}

	/** The pupil's book tests that have a score. */
	private java.util.List<JsonObject> exams(JsonObject pupil) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonObject e : filter(s.table("homework", "exams"), "UserId", pupil.get("UserId").getAsInt())) if (e.has("Score")) out.add(e);
		return out;
	}

	private boolean pupilOf(Req r, JsonObject feel) {
		JsonObject p = find(s.table("school", "pupils"), "UserId", feel.get("UserId").getAsInt());
		return p != null && r.user().getAsJsonArray("ClassIds").contains(p.get("ClassId"));
	}
}
