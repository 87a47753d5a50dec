/*
 * STAND-IN of the app's server: the teacher's "me" tab (index header, daily sign-in), profile
 * (name, sex, photo, kept and served at its address), classes (set, add from the school's grades, change requests), collection
 * grouped by date, feedback and audio books. The teacher account and classes are the shared ones
 * of seed/school.json; credits are the gift module's (EventApi); collected books live in
 * homework/collections (seed/homework.json, with the dates they were collected).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

public class MeApi implements StubServer.Module {
	static final int SIGN_CREDITS = 5;
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("UserInfo/GetTeacherIndexContent", r -> {
			JsonObject u = r.user();
			int uid = r.uid();
			List<JsonObject> orders = new ArrayList<>();
			for (JsonObject o : filter(s.table("cart", "orders"), "UserId", uid)) if (o.get("IsDelete").getAsInt() == 0) orders.add(o);
			int coupons = 0, books = 0;
			for (JsonObject c : filter(s.table("cart", "coupons"), "UserId", uid)) coupons += c.get("State").getAsInt() == 0 ? 1 : 0;
			for (JsonObject b : filter(s.table("homework", "promoteBooks"), "UserId", uid)) books++;
			JsonObject school = find(s.table("school", "schools"), "SchoolId", u.get("SchoolId").getAsInt());
			return ok("userId", uid, "realName", u.get("RealName"), "photoStr", u.get("Photo"), "sex", u.get("Sex"),
					"schoolName", school == null ? "" : school.get("SchoolName").getAsString(), "credits", EventApi.balance(s, uid),
					"isSign", signs(uid).contains(LocalDate.now().toString()) ? 1 : 0, "signNum", streak(uid),
					"collectionNum", filter(collects(), "UserId", uid).size(), "orderNum", orders.size(),
					"shoppingCarNum", filter(s.table("cart", "items"), "UserId", uid).size(),
					"taskNum", filter(s.table("homework", "tasks"), "UserId", uid).size(), "recommendBookCount", books, "couponCount", coupons);
		});
		s.on("Login/UserSignIn", r -> {
			int uid = r.uid();
			String today = LocalDate.now().toString();
			if (signs(uid).contains(today)) throw new Fail("今天已签到");
			t("signs").add(StubServer.obj("UserId", uid, "Date", today));
			EventApi.credit(s, uid, SIGN_CREDITS, "每日签到");
			return ok("singNum", streak(uid));
		});
		// GetTeacherInfo (the account module's) as the profile reads it: with IsBounded
		StubServer.Handler info = s.route("UserInfo/GetTeacherInfo");
		s.on("UserInfo/GetTeacherInfo", r -> {
			JsonObject o = (JsonObject) info.handle(r);
			o.getAsJsonObject("user").addProperty("IsBounded", r.user().get("Mobile").getAsString().isEmpty() ? 0 : 1);
			return o;
		});
		s.on("UserInfo/UpdateUser", r -> {
			JsonObject u = r.user();
			for (String k : new String[]{"RealName", "NickName"}) {
				String v = r.param(Character.toLowerCase(k.charAt(0)) + k.substring(1), "");
				if (!v.trim().isEmpty() && !v.equals("null")) u.addProperty(k, v.trim());
			}
			int sex = r.intParam("sex", -1);
			if (sex != 0 && sex != 1) throw new Fail("性别不正确");
			u.addProperty("Sex", sex);
			return ok();
		});
		s.on("UserInfo/PhotoUpdate", r -> {
			JsonObject u = r.user();
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.body);
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) throw new Fail("头像上传失败");
			u.addProperty("Photo", s.url(s.keep("/upload/photo-" + r.uid() + "-" + img.length + ".jpg", r.body)));
			return ok();
		});
		s.on("UserInfo/AddAdvisement", r -> {
			String c = r.param("content", "").trim();
			if (c.isEmpty()) throw new Fail("请输入您的意见或建议");
			t("advices").add(StubServer.obj("UserId", r.uid(), "Content", c, "CreateTime", LocalDate.now().toString()));
			return ok();
		});

		// classes: the teacher's set of class ids, the school's grades and classes, change requests
		s.on("Teacher/UpdateTeacherAffiliation", r -> {
			JsonObject u = r.user();
			JsonArray ids = new JsonArray();
			for (String id : r.param("classIds", "").split(",")) {
				if (id.trim().isEmpty()) continue;
				JsonObject c = schoolClass(u, Integer.parseInt(id.trim()));
				if (!ids.contains(c.get("ClassId"))) ids.add(c.get("ClassId"));
			}
			if (ids.size() == 0) throw new Fail("请至少保留一个班级");
			u.add("ClassIds", ids);
			return ok();
		});
		s.on("Login/GetGradeClassListBySchool", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement g : s.table("school", "grades")) {
				JsonArray cs = new JsonArray();
				for (JsonObject c : filter(s.table("school", "classes"), "GradeId", g.getAsJsonObject().get("GradeId").getAsInt()))
					if (c.get("SchoolId").getAsInt() == r.intParam("schoolId", 0)) cs.add(c);
				if (cs.size() > 0) out.add(StubServer.obj("GradeId", g.getAsJsonObject().get("GradeId"), "GradeName", g.getAsJsonObject().get("GradeName"), "ClassList", cs));
			}
			return ok("gradeClassList", out);
		});
		s.on("UserInfo/SelectClassForTeacher", r -> {
			r.user();
			return ok("classList", filter(s.table("school", "classes"), "SchoolId", r.intParam("schoolId", 0)));
		});
		s.on("UserInfo/ChangeClassForTeacher", r -> {
			JsonObject u = r.user();
			int type = r.intParam("type", -1), classId = r.intParam("classId", 0);
			JsonArray ids = u.getAsJsonArray("ClassIds");
			JsonPrimitive id = new JsonPrimitive(classId);
			if (type == 2) {
				if (!ids.contains(id)) throw new Fail("不是您的班级");
				if (ids.size() == 1) throw new Fail("请至少保留一个班级");
				ids.remove(id);
				return ok();
			}
			JsonObject c = schoolClass(u, r.intParam("newClassId", 0));
			if (ids.contains(c.get("ClassId"))) throw new Fail("已是您的班级");
			if (type == 1 && !ids.contains(id)) throw new Fail("不是您的班级");
			if (type != 0 && type != 1) throw new Fail("操作类型不正确");
			t("classRequests").add(StubServer.obj("UserId", r.uid(), "Type", type, "NewClassId", c.get("ClassId"), "ClassId", classId));
			return ok();
		});

		// collection: the teacher's collected books by the date they were collected, newest first
		s.on("UserInfo/GetMyCollectionInfo", r -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : filter(collects(), "UserId", r.uid())) {
				if (!c.has("CreateTime")) c.addProperty("CreateTime", LocalDate.now().toString());
				rows.add(c);
			}
			rows.sort((a, b) -> b.get("CreateTime").getAsString().compareTo(a.get("CreateTime").getAsString()));
			int size = r.intParam("pageSize", 30), from = (r.intParam("pageIndex", 1) - 1) * size;
			Map<String, JsonArray> days = new LinkedHashMap<>();
			for (JsonObject c : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
				int id = c.get("BookId").getAsInt(), cf = c.has("ComeFrom") ? c.get("ComeFrom").getAsInt() : 0;
				JsonObject b = cf == 1 ? find(s.table("homework", "promoteBooks"), "PromoteBookId", id)
						: BookstoreApi.shopBook(s, find(s.table("school", "books"), "BookId", id));
				JsonObject row = StubServer.obj("BookId", id, "BookName", b.get("BookName"),
						"ImageUrl", s.url(b.has("ImageUrl") ? b.get("ImageUrl").getAsString() : ""), "ComeFrom", cf, "IsPublish", 1);
				for (String k : new String[]{"FlowerCount", "GoodCount", "ReadCount", "Introduce"}) if (b.has(k)) row.add(k, b.get(k));
				days.computeIfAbsent(c.get("CreateTime").getAsString(), d -> new JsonArray()).add(row);
			}
			JsonArray out = new JsonArray();
			for (Map.Entry<String, JsonArray> d : days.entrySet()) out.add(StubServer.obj("DateTime", d.getKey(), "BookList", d.getValue()));
			return ok("collectionList", out);
		});

		// audio books and their tracks
		s.on("Index/GetBookMusicList", r -> ok("list", t("musicBooks")));
		s.on("Index/GetBookMusicSortList", r -> {
			if (find(t("musicBooks"), "BookMusicID", r.intParam("bookMusicId", 0)) == null) throw new Fail("有声读物不存在");
			return ok("list", filter(t("tracks"), "BookMusicID", r.intParam("bookMusicId", 0)));
		});
		s.on("Credit/GetAudioCredit", r -> ok());
	}

	private JsonArray t(String name) { return s.table("me", name); }

	/** The collected books, shared with the bookstore and the pupil pages. */
	private JsonArray collects() { return s.table("homework", "collections"); }

	/** A class of the teacher's school; otherwise fails. */
	private JsonObject schoolClass(JsonObject u, int classId) {
		JsonObject c = find(s.table("school", "classes"), "ClassId", classId);
		if (c == null || c.get("SchoolId").getAsInt() != u.get("SchoolId").getAsInt()) throw new Fail("班级不存在");
		return c;
	}

	private List<String> signs(int uid) {
		List<String> l = new ArrayList<>();
		for (JsonObject o : filter(t("signs"), "UserId", uid)) l.add(o.get("Date").getAsString());
		return l;
	}

	/** Days signed in a row, up to today (or yesterday when not yet today). */
	private int streak(int uid) {
		List<String> l = signs(uid);
		LocalDate d = LocalDate.now();
		if (!l.contains(d.toString())) d = d.minusDays(1);
		int n = 0;
		while (l.contains(d.toString())) { n++; d = d.minusDays(1); }
		return n;
	}
}
