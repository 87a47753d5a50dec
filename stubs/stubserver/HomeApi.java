/*
 * STAND-IN of the app's server: the home tab (notices and their pages, my classes, class dynamics, latest counts,
 * teacher-recommended books and collecting them), class detail (ranked pupils, remove), class
 * report by grade and metric, the message centre and share credits. Notices, dynamics, pupil stats, message groups,
 * messages and shares live in seed/home.json; school, classes and pupils come from
 * seed/school.json, promote books and feels from seed/homework.json, events from seed/event.json,
 * credits go to gift/credits.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

public class HomeApi implements StubServer.Module {
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("Home/GetNoticeList", r -> ok("noticeList", s.table("home", "notices")));
		s.on("Home/GetNoticeDetailUrl", r -> {
			JsonObject n = find(s.table("home", "notices"), "NoticeId", r.param("noticeId"));
			if (n == null) throw new Fail("公告不存在");
			return ok("url", s.url(n.get("Url").getAsString()));
		});
		// a notice's page, at its Url
		s.onPath("/html/notice-", r -> {
			JsonObject n = find(s.table("home", "notices"), "Url", r.path);
			if (n == null) throw new Fail("公告不存在");
			return StubServer.html(n.get("Title").getAsString(), "<p>" + StubServer.esc(n.get("Introduce").getAsString()) + "</p>");
		});
		s.on("Teacher/QueryClassByTeacherId", r -> ok("classList", myClasses(r)));
		s.on("Home/GetClassDynamicList", r -> {
			mine(r, r.intParam("classId", 0));
			List<JsonObject> l = filter(s.table("home", "dynamics"), "ClassId", r.intParam("classId", 0));
			l.sort(Comparator.comparing((JsonObject o) -> o.get("CreateTimeStr").getAsString()).reversed());
			return ok("dynamicList", page(l, r));
		});
		s.on("Teacher/GetLastestActivityAndFeel", r -> {
			JsonArray classes = r.user().getAsJsonArray("ClassIds");
			int feels = 0;
			for (JsonElement e : s.table("homework", "feels")) {
				JsonObject p = find(s.table("school", "pupils"), "UserId", e.getAsJsonObject().get("UserId").getAsInt());
				if (p != null && classes.contains(p.get("ClassId")) && e.getAsJsonObject().get("FeelType").getAsInt() == 0) feels++;
			}
			int acts = 0;
			String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			for (JsonElement e : s.table("event", "events")) {
				JsonObject a = e.getAsJsonObject();
				if (now.compareTo(a.get("StartDate").getAsString()) >= 0 && now.compareTo(a.get("EndDate").getAsString()) <= 0) acts++;
			}
			return ok("newActCount", acts, "newFeelCount", feels);
		});
		// a share earns credits once per page
		s.on("Credit/GetShareCredit", r -> {
			int uid = r.uid();
			String url = r.param("shareUrl", "");
			for (JsonObject o : filter(s.table("home", "shares"), "UserId", uid)) if (o.get("Url").getAsString().equals(url)) return ok();
			s.table("home", "shares").add(StubServer.obj("UserId", uid, "Url", url));
			EventApi.credit(s, uid, s.data("home").get("shareCredits").getAsInt(), "分享");
			return ok();
		});
		// teacher-recommended books (showtype 2) are the recommend screens' promote books
		StubServer.Handler other = s.route("Book/GetPromoteBookList");
		s.on("Book/GetPromoteBookList", r -> {
			if (other != null && r.intParam("showtype", 2) != 2) return other.handle(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : s.table("homework", "promoteBooks")) {
				JsonObject b = e.getAsJsonObject();
				if (b.get("BookName").getAsString().contains(r.param("name", "")))
					l.add(StubServer.obj("PromoteBookId", b.get("PromoteBookId"), "BookName", b.get("BookName"),
							"Author", b.get("Author"), "Press", b.get("Press"), "ImageUrl", b.get("ImageUrl")));
			}
			return ok("bookList", page(l, r));
		});
		// a teacher-recommended book (comeFrom 1) is collected by its promote book id
		for (String action : new String[]{"Book/AddBookCollect", "Book/DeleteBookCollect"}) {
			StubServer.Handler book = s.route(action);
			boolean on = action.contains("Add");
			s.on(action, r -> {
				if (r.intParam("comeFrom", 0) != 1 && book != null) return book.handle(r);
				int id = r.intParam("bookId", 0), uid = r.uid();
				if (find(s.table("homework", "promoteBooks"), "PromoteBookId", id) == null) throw new Fail("该书不存在");
				JsonArray all = s.table("homework", "collections");
				JsonObject row = null;
				for (JsonObject o : filter(all, "UserId", uid)) if (o.get("BookId").getAsInt() == id && o.has("ComeFrom") && o.get("ComeFrom").getAsInt() == 1) row = o;
				if ((row != null) == on) throw new Fail(on ? "已收藏过该书" : "未收藏该书");
				if (on) all.add(StubServer.obj("UserId", uid, "BookId", id, "ComeFrom", 1));
				else all.remove(row);
				return ok();
			});
		}
		s.on("UserInfo/GetMyClassDetail", r -> {
			int classId = r.intParam("classId", 0);
			mine(r, classId);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : filter(s.table("school", "pupils"), "ClassId", classId)) l.add(pupil(p));
			int type = r.intParam("type", 0);
			String key = type == 1 ? "FlowerNumber" : type == 2 ? "TestPassNum" : "ExcellentBookFeelNum";
			if (type == 0) {
				Collator c = Collator.getInstance(Locale.CHINA);
				l.sort((a, b) -> c.compare(a.get("RealName").getAsString(), b.get("RealName").getAsString()));
			} else {
				l.sort(Comparator.comparingInt((JsonObject o) -> o.get(key).getAsInt()).reversed());
			}
			return ok("list", page(l, r));
		});
		s.on("UserInfo/RemoveStudent", r -> {
			int grade = r.intParam("gradeId", -1);
			List<JsonObject> gone = new ArrayList<>();
			for (String id : r.param("studentId", "").split(",")) {
				JsonObject p = id.isEmpty() ? null : find(s.table("school", "pupils"), "UserId", id.trim());
				if (p == null) continue;
				JsonObject c = mine(r, p.get("ClassId").getAsInt());
				if (c.get("GradeId").getAsInt() != grade) throw new Fail("移除失败");
				gone.add(p);
			}
			if (gone.isEmpty()) throw new Fail("学生不存在");
			for (JsonObject p : gone) p.addProperty("ClassId", 0);
			return ok();
		});
		s.on("Teacher/GetGradeByUserId", r -> {
			r.user();
			return ok("dataList", s.table("school", "grades"));
		});
		s.on("Teacher/GetClassReport", r -> {
			int school = r.user().get("SchoolId").getAsInt();
			int sort = r.intParam("sortType", 1);
			String key = sort == 3 ? "TestPassNum" : sort == 5 ? "ExcellentBookFeelNum" : "FlowerNumber";
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : filter(s.table("school", "classes"), "GradeId", r.intParam("gradeId", 0))) {
				if (c.get("SchoolId").getAsInt() != school) continue;
				List<JsonObject> ps = filter(s.table("school", "pupils"), "ClassId", c.get("ClassId").getAsInt());
				double[] sum = new double[3];
				for (JsonObject p : ps) {
					JsonObject q = pupil(p);
					sum[0] += q.get("TestPassNum").getAsInt();
					sum[1] += q.get("ExcellentBookFeelNum").getAsInt();
					sum[2] += q.get("FlowerNumber").getAsInt();
				}
				int n = Math.max(ps.size(), 1);
				String teacher = "";
				for (JsonElement t : s.table("school", "teachers"))
					if (t.getAsJsonObject().getAsJsonArray("ClassIds").contains(c.get("ClassId"))) teacher = t.getAsJsonObject().get("RealName").getAsString();
				JsonObject row = StubServer.obj("ClassName", c.get("GradeName").getAsString() + c.get("ClassName").getAsString(),
						"RealName", teacher, "Number", String.valueOf(ps.size()), "AvgTestNum", avg(sum[0], n),
						"AvgFeelNum", avg(sum[1], n), "AvgFlower", avg(sum[2], n));
				row.addProperty("k", sum[sort == 3 ? 0 : sort == 5 ? 1 : 2] / n);
				rows.add(row);
			}
			rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get("k").getAsDouble()).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : rows) out.add(StubServer.without(o, "k"));
			return ok("dataList", out);
		});

		// message centre (the logged-in teacher's messages)
		s.on("NoteCenter/GetAllNoteGroup", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table("home", "noteGroups")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				List<JsonObject> l = notes(r, g.get("NoticeType").getAsInt());
				int unread = 0;
				for (JsonObject n : l) unread += n.get("IsRead").getAsInt() == 0 ? 1 : 0;
				g.addProperty("NewsCount", unread);
				g.addProperty("FirstNotice", l.isEmpty() ? "" : l.get(0).get("NoticeContent").getAsString());
				g.addProperty("FirstTime", l.isEmpty() ? "" : l.get(0).get("CreateTime").getAsString());
				out.add(g);
			}
			return ok("datalist", out);
		});
		s.on("NoteCenter/GetUserNoteList", r -> {
			List<JsonObject> l = page(notes(r, r.intParam("noteType", 0)), r);
			JsonArray out = StubServer.GSON.toJsonTree(l).getAsJsonArray();
			for (JsonObject n : l) n.addProperty("IsRead", 1);
			return ok("datalist", out);
		});
		s.on("NoteCenter/DeleteNoteResult", r -> {
			int n = 0;
			for (String id : r.param("ids", "").split(",")) {
				JsonObject o = id.isEmpty() ? null : find(s.table("home", "notes"), "NoteId", id.trim());
				if (o != null && o.get("UserId").getAsInt() == r.uid()) { s.table("home", "notes").remove(o); n++; }
			}
			if (n == 0) throw new Fail("消息不存在");
			return ok();
		});
		s.on("NoteCenter/DeleteAllNote", r -> {
			for (JsonObject o : notes(r, r.intParam("noteType", 0))) s.table("home", "notes").remove(o);
			return ok();
		});
	}

	/** The teacher's classes with their pupil counts (TeacherClassBean). */
	private JsonArray myClasses(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement id : r.user().getAsJsonArray("ClassIds")) {
			JsonObject c = find(s.table("school", "classes"), "ClassId", id.getAsInt()).deepCopy();
			c.addProperty("StudentNum", filter(s.table("school", "pupils"), "ClassId", id.getAsInt()).size());
			out.add(c);
		}
		return out;
	}

	/** The class, when it is one of the teacher's; otherwise fails. */
	private JsonObject mine(Req r, int classId) {
		if (!r.user().getAsJsonArray("ClassIds").contains(new com.google.gson.JsonPrimitive(classId))) throw new Fail("不是您的班级");
		return find(s.table("school", "classes"), "ClassId", classId);
	}

	/** A pupil as RankingBean reads it: the school's pupil with its stats from home.json. */
	private JsonObject pupil(JsonObject p) {
		JsonObject q = p.deepCopy();
		JsonObject st = find(s.table("home", "pupilStats"), "UserId", p.get("UserId").getAsInt());
		for (String k : new String[]{"TestPassNum", "ExcellentBookFeelNum"}) q.addProperty(k, st == null ? 0 : st.get(k).getAsInt());
		for (String k : new String[]{"MyTitle", "Mobile", "PhotoStr"}) q.addProperty(k, st == null ? "" : st.get(k).getAsString());
		return q;
	}

	/** The teacher's messages of one type, newest first. */
	private List<JsonObject> notes(Req r, int type) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject n : filter(s.table("home", "notes"), "UserId", r.uid())) if (n.get("NoticeType").getAsInt() == type) l.add(n);
		l.sort(Comparator.comparing((JsonObject o) -> o.get("CreateTime").getAsString()).reversed());
		return l;
	}

	private static List<JsonObject> page(List<JsonObject> l, Req r) {
		int size = r.intParam("pageSize", 20), from = (r.intParam("pageIndex", 1) - 1) * size;
		return from >= l.size() || from < 0 ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static String avg(double sum, int n) {
		return String.format(Locale.ROOT, "%.1f", sum / n);
	}
}
