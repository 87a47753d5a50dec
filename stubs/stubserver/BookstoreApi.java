/*
 * STAND-IN of the app's server: the bookstore tab (book lists, search, book sheets, book detail,
 * collect, like, comments and replies, reading thoughts, adding books or a whole sheet to the
 * cart). Books, sorts, grades, pupils and teachers are the shared ones of seed/school.json;
 * seed/bookstore.json adds each book's shop data (bookInfo), the book sheets, comments and thoughts.
 * Cart rows go to table cart/items (Id, UserId, BookId, Number); collected books to
 * homework/collections (UserId, BookId). Picture paths starting with "/"
 * are answered as URLs on this stand-in; a thought's pictures are kept there (StubServer.keep).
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

public class BookstoreApi implements StubServer.Module {
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("Book/GetBookList", r -> {
			int grade = r.intParam("gradeId", 0), sort = r.intParam("sortId", 0), order = r.intParam("orderbytype", 1);
			String name = r.param("name", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : books()) {
				JsonObject b = e.getAsJsonObject();
				if ((grade <= 0 || b.get("GradeId").getAsInt() == grade) && (sort <= 0 || b.get("SortId").getAsInt() == sort)
						&& str(b, "BookName").contains(name))
					out.add(book(b, 0));
			}
			String key = order == 4 ? "FlowerCount" : order == 6 ? "BookId" : "ReadCount";
			out.sort(Comparator.comparingDouble((JsonObject b) -> -b.get(key).getAsDouble()));
			return ok("bookList", page(out, r));
		});
		s.on("Book/GetBookBySearch", r -> {
			String name = r.param("name", "").trim();
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : books()) {
				JsonObject b = e.getAsJsonObject();
				if (!name.isEmpty() && (str(b, "BookName").contains(name) || str(b, "Author").contains(name))) out.add(book(b, 0));
			}
			return ok("bookList", page(out, r));
		});
		s.on("Book/GetBookDetailShow", r -> ok("book", book(bookOf(r.intParam("bookId", 0)), r.uid())));
		s.on("Book/TrialRead", r -> "<html><body>" + str(bookOf(r.intParam("bookId", 0)), "BookName") + "</body></html>");

		// book sheets: a sheet is unread (HintFlag 0) for a user until he opens its book list
		s.on("Book/GetBookSheetList", r -> {
			int grade = r.intParam("gradeId", 0), uid = r.uid();
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : table("sheets")) {
				JsonObject sh = e.getAsJsonObject();
				if (grade > 0 && sh.get("GradeId").getAsInt() != grade) continue;
				JsonObject v = StubServer.without(sh, "BookIds", "GradeId");
				v.addProperty("HintFlag", isRead(uid, sh) ? 1 : 0);
				v.addProperty("IntroduceUrl", s.url(str(sh, "IntroduceUrl")));
				out.add(v);
			}
			return ok("bookSheetList", page(out, r));
		});
		s.on("Book/GetBookListByBookSheet", r -> {
			JsonObject sh = sheet(r.intParam("bookSheetId", 0));
			int uid = r.uid();
			if (!isRead(uid, sh)) {
				table("sheetReads").add(StubServer.obj("UserId", uid, "SheetId", sh.get("Id").getAsInt()));
				sh.addProperty("ReadCount", sh.get("ReadCount").getAsInt() + 1);
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement id : sh.getAsJsonArray("BookIds")) out.add(book(bookOf(id.getAsInt()), 0));
			return ok("bookList", page(out, r));
		});
		// a sheet's introduction, at its IntroduceUrl
		s.onPath("/html/sheet-", r -> {
			JsonObject sh = find(table("sheets"), "IntroduceUrl", r.path);
			if (sh == null) throw new Fail("书单不存在");
			return StubServer.html(str(sh, "SheetName"), "<p>" + StubServer.esc(str(sh, "Introduce")) + "</p>");
		});
		s.on("Home/GetUnReadCount", r -> {
			int uid = r.uid(), n = 0;
			for (JsonElement e : table("sheets")) if (!isRead(uid, e.getAsJsonObject())) n++;
			return ok("bookSheetCount", n);
		});
		s.on("Shopping/AddBookSheetToShoppingCar", r -> {
			JsonObject sh = sheet(r.intParam("bookSheetId", 0));
			int uid = r.uid(), number = r.intParam("number", 1);
			List<String> out = new ArrayList<>();
			for (JsonElement id : sh.getAsJsonArray("BookIds")) {
				JsonObject b = book(bookOf(id.getAsInt()), 0);
				if (!addToCart(uid, b, number)) out.add("《" + str(b, "BookName") + "》");
			}
			if (out.size() == sh.getAsJsonArray("BookIds").size()) throw new Fail("书单中的图书库存不足");
			if (!out.isEmpty()) return StubServer.obj("result", 2, "msg", String.join("", out) + "库存不足,其余图书已加入购物车");
			return ok();
		});
		s.on("Shopping/AddItemToShoppingCar", r -> {
			int uid = r.uid();
			if (!addToCart(uid, book(bookOf(r.intParam("bookId", 0)), 0), r.intParam("number", 1))) throw new Fail("库存不足");
			return ok("numberCount", filter(s.table("cart", "items"), "UserId", uid).size());
		});

		// collect and like: one row per user and book
		s.on("Book/AddBookCollect", r -> mark(collects(), r, true, "已收藏过该书"));
		s.on("Book/DeleteBookCollect", r -> mark(collects(), r, false, "未收藏该书"));
		s.on("Book/AddGood", r -> mark(table("goods"), r, true, "已赞过该书"));
		s.on("Book/CancelGood", r -> mark(table("goods"), r, false, "未赞过该书"));

		// comments: top comments have ReplyId 0; a reply keeps its comment's CommentId and has its own ReplyId
		s.on("Book/GetCommentShow", r -> {
			JsonObject me = r.user();
			int bookId = r.intParam("bookId", 0);
			boolean classmates = r.intParam("byClassmate", 0) == 1;
			List<JsonObject> tops = new ArrayList<>();
			for (JsonObject c : filter(table("comments"), "BookId", bookId))
				if (c.get("ReplyId").getAsInt() == 0 && (!classmates || c.get("CommentType").getAsInt() != 0 || classmate(me, c)))
					tops.add(c);
			tops.sort(Comparator.comparingInt((JsonObject c) -> -c.get("CommentId").getAsInt()));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : tops) {
				out.add(t);
				for (JsonObject c : filter(table("comments"), "CommentId", t.get("CommentId").getAsInt()))
					if (c.get("ReplyId").getAsInt() > 0) out.add(c);
			}
			return ok("commentList", page(out, r));
		});
		s.on("Book/AddComment", r -> {
			JsonObject c = comment(r.user(), r.param("comment", ""));
			c.addProperty("CommentId", StubServer.nextId(table("comments"), "CommentId"));
			c.addProperty("BookId", bookOf(r.intParam("bookId", 0)).get("BookId").getAsInt());
			c.addProperty("ComeFrom", r.intParam("comeFrom", 0));
			table("comments").add(c);
			return ok("item", c);
		});
		s.on("Book/AddCommentReply", r -> {
			int commentId = r.intParam("commentId", 0), replyId = r.intParam("replyId", 0);
			JsonObject top = topComment(commentId);
			JsonObject to = replyId > 0 ? reply(commentId, replyId) : top;
			JsonObject c = comment(r.user(), r.param("comment", ""));
			c.addProperty("CommentId", commentId);
			c.addProperty("ReplyId", StubServer.nextId(table("comments"), "ReplyId"));
			c.addProperty("ReplyName", str(to, "RealName"));
			c.addProperty("ReplyCommentType", to.get("CommentType").getAsInt());
			c.addProperty("BookId", top.get("BookId").getAsInt());
			table("comments").add(c);
			return ok("item", c);
		});
		s.on("Book/DeleteComment", r -> {
			int commentId = r.intParam("commentId", 0);
			own(r, topComment(commentId));
			for (JsonObject c : filter(table("comments"), "CommentId", commentId)) table("comments").remove(c);
			return ok();
		});
		s.on("Book/DeleteCommentReply", r -> {
			JsonObject c = reply(r.intParam("commentId", 0), r.intParam("replyId", 0));
			own(r, c);
			table("comments").remove(c);
			return ok();
		});

		// reading thoughts: one per user and book; the excellent ones score 90 or more
		s.on("Book/GetGoodFeelList", r -> {
			JsonObject me = r.user();
			boolean classmates = r.intParam("byClassmate", 0) == 1;
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : filter(table("feels"), "BookId", r.intParam("bookId", 0))) {
				if (f.get("Score").getAsInt() < 90 || classmates && !classmate(me, f)) continue;
				String content = str(f, "Content");
				out.add(StubServer.obj("FeelId", f.get("FeelId"), "RealName", f.get("RealName"), "Content", content,
						"ContentShow", content.length() > 50 ? content.substring(0, 50) + "..." : content,
						"CreateTimeStr", f.get("CreateTimeStr"), "PhotoStr", s.url(str(f, "PhotoStr")), "UserId", str(f, "UserId"),
						"PCCommentShow", str(f, "Comment"), "TeacherName", f.get("TeacherName"), "SchoolName", f.get("SchoolName")));
			}
			out.sort(Comparator.comparingInt((JsonObject f) -> -f.get("FeelId").getAsInt()));
			return ok("feelList", page(out, r));
		});
		s.on("Book/GetFeelInfo", r -> {
			JsonObject f = find(table("feels"), "FeelId", r.intParam("feelId", 0));
			if (f == null) throw new Fail("读后感不存在");
			JsonObject d = StubServer.without(f, "RealName", "PhotoStr", "SchoolName", "TeacherName", "CreateTimeStr");
			JsonArray urls = new JsonArray();
			for (JsonElement u : f.getAsJsonArray("ImgageUrlList")) urls.add(s.url(u.getAsString()));
			d.add("ImgageUrlList", urls);
			d.addProperty("BookName", str(bookOf(f.get("BookId").getAsInt()), "BookName"));
			d.addProperty("imageUrl", urls.size() > 0 ? urls.get(0).getAsString() : "");
			d.addProperty("ShareUrl", s.url("/api/v4/H5/Feel?feelId=" + f.get("FeelId").getAsInt())); // the homework module's page
			return ok("data", d);
		});
		s.on("Book/AddBookFeel", r -> {
			JsonObject me = r.user();
			int bookId = bookOf(r.intParam("bookId", 0)).get("BookId").getAsInt();
			String content = r.param("content", "").trim();
			if (content.isEmpty()) throw new Fail("请添加读后感内容");
			JsonObject f = mine(table("feels"), me, bookId);
			if (f == null) {
				f = StubServer.obj("FeelId", StubServer.nextId(table("feels"), "FeelId"), "BookId", bookId, "UserId", me.get("UserId"),
						"RealName", me.get("RealName"), "PhotoStr", me.get("Photo"), "SchoolName", "", "TeacherName", "");
				table("feels").add(f);
			}
			JsonArray urls = new JsonArray();
			if (r.json.has("imagedata"))
				for (JsonElement img : r.json.getAsJsonArray("imagedata")) {
					int id = StubServer.nextId(table("images"), "Id");
					table("images").add(StubServer.obj("Id", id));
					urls.add(s.keep("/img/feel-" + id + ".jpg", img.getAsString()));
				}
			f.addProperty("Content", content);
			f.addProperty("ComeFrom", r.intParam("comeFrom", 0));
			f.add("ImgageUrlList", urls);
			f.addProperty("FeelType", 0);
			f.addProperty("Score", 0);
			f.addProperty("Comment", "");
			f.addProperty("CreateTimeStr", now());
			return ok("feelId", f.get("FeelId").getAsInt());
		});
	}

	private JsonArray table(String name) { return s.table("bookstore", name); }

	private JsonArray books() { return s.table("school", "books"); }

	private JsonObject bookOf(int bookId) {
		JsonObject b = find(books(), "BookId", bookId);
		if (b == null) throw new Fail("该书不存在");
		return b;
	}

	private JsonObject sheet(int id) {
		JsonObject sh = find(table("sheets"), "Id", id);
		if (sh == null) throw new Fail("书单不存在");
		return sh;
	}

	/**
	 * The book as BookBean and BookDetailBean read it: the shared book, its shop data and, for a
	 * user (uid > 0), whether he collected and liked it and his thought on it.
	 */
	private JsonObject book(JsonObject school, int uid) {
		int id = school.get("BookId").getAsInt();
		JsonObject b = shopBook(s, school);
		JsonObject grade = find(s.table("school", "grades"), "GradeId", b.get("GradeId").getAsInt());
		b.addProperty("GradeName", grade == null ? "" : str(grade, "GradeName"));
		b.addProperty("QiniuMobileImageUrl", str(b, "ImageUrl"));
		b.addProperty("FilePath", s.url("/api/v4/Book/TrialRead?bookId=" + id));
		b.addProperty("Flower", num(b, "FlowerCount"));
		for (String k : new String[] {"Stock", "ReadCount", "FlowerCount", "DiscountPrice", "Discount", "VipPrice"}) b.addProperty(k, num(b, k));
		if (!b.has("IsPublish")) b.addProperty("IsPublish", 1);
		b.addProperty("comeFrom", 0);
		if (uid > 0) {
			JsonObject me = new JsonObject();
			me.addProperty("UserId", uid);
			b.addProperty("IsCollect", mine(collects(), me, id) == null ? 0 : 1);
			b.addProperty("IsGood", mine(table("goods"), me, id) == null ? 0 : 1);
			JsonObject f = mine(table("feels"), me, id);
			b.addProperty("FeelId", f == null ? 0 : f.get("FeelId").getAsInt());
		}
		return b;
	}

	/**
	 * The shared book (seed/school.json) with its shop data, its picture as a URL and its likes
	 * counted in: the one record of a library book that the other modules show too.
	 */
	static JsonObject shopBook(StubServer s, JsonObject school) {
		int id = school.get("BookId").getAsInt();
		JsonObject b = school.deepCopy();
		JsonObject info = find(s.table("bookstore", "bookInfo"), "BookId", id);
		if (info != null) for (String k : info.keySet()) b.add(k, info.get(k));
		b.addProperty("ImageUrl", s.url(str(b, "ImageUrl")));
		b.addProperty("GoodCount", num(b, "GoodCount").intValue() + filter(s.table("bookstore", "goods"), "BookId", id).size());
		return b;
	}

	/** Adds number copies of the book to the user's cart row; false when the stock is short. */
	private boolean addToCart(int uid, JsonObject b, int number) {
		JsonArray items = s.table("cart", "items");
		JsonObject row = null;
		for (JsonObject i : filter(items, "UserId", uid)) if (i.get("BookId").getAsInt() == b.get("BookId").getAsInt()) row = i;
		int have = row == null ? 0 : row.get("Number").getAsInt();
		if (number <= 0 || have + number > b.get("Stock").getAsInt()) return false;
		if (row == null) {
			row = StubServer.obj("Id", StubServer.nextId(items, "Id"), "UserId", uid, "BookId", b.get("BookId"));
			items.add(row);
		}
		row.addProperty("Number", have + number);
		return true;
	}

	/** Adds (on) or removes the user's row for the book in the table; fails with msg when already so. */
	private Object mark(JsonArray table, Req r, boolean on, String msg) {
		JsonObject me = r.user();
		int bookId = bookOf(r.intParam("bookId", 0)).get("BookId").getAsInt();
		JsonObject row = mine(table, me, bookId);
		if ((row != null) == on) throw new Fail(msg);
		if (on) table.add(StubServer.obj("UserId", me.get("UserId"), "BookId", bookId, "ComeFrom", r.intParam("comeFrom", 0)));
		else table.remove(row);
		return ok();
	}

	/** The users' collected books, shared with the pupil pages of the homework module. */
	private JsonArray collects() { return s.table("homework", "collections"); }

	private static JsonObject mine(JsonArray a, JsonObject me, int bookId) {
		for (JsonObject o : filter(a, "UserId", me.get("UserId").getAsInt())) if (o.get("BookId").getAsInt() == bookId) return o;
		return null;
	}

	private JsonObject comment(JsonObject me, String text) {
		if (text.trim().isEmpty()) throw new Fail("请输入评论内容");
		return StubServer.obj("UserId", me.get("UserId"), "RealName", me.get("RealName"), "UserName", me.get("UserName"),
				"JobTile", "老师", "PhotoUrl", s.url(str(me, "Photo")), "Content", text, "CreateTimeStr", now(),
				"CommentType", 0, "ReplyId", 0, "ReplyName", "", "ReplyCommentType", 0);
	}

	private JsonObject topComment(int commentId) {
		for (JsonObject c : filter(table("comments"), "CommentId", commentId)) if (c.get("ReplyId").getAsInt() == 0) return c;
		throw new Fail("评论不存在");
	}

	private JsonObject reply(int commentId, int replyId) {
		for (JsonObject c : filter(table("comments"), "ReplyId", replyId)) if (c.get("CommentId").getAsInt() == commentId) return c;
		throw new Fail("回复不存在");
	}

	private static void own(Req r, JsonObject row) {
		if (row.get("UserId").getAsInt() != r.uid()) throw new Fail("只能删除自己的评论");
	}

	/** Whether the row's author is the user or a pupil of one of his classes. */
	private boolean classmate(JsonObject me, JsonObject row) {
		int uid = row.get("UserId").getAsInt();
		if (uid == me.get("UserId").getAsInt()) return true;
		JsonObject p = find(s.table("school", "pupils"), "UserId", uid);
		return p != null && me.getAsJsonArray("ClassIds").contains(p.get("ClassId"));
	}

	private boolean isRead(int uid, JsonObject sheet) {
		for (JsonObject o : filter(table("sheetReads"), "UserId", uid)) if (o.get("SheetId").equals(sheet.get("Id"))) return true;
		return false;
	}

	/** pageIndex counts from 1. */
	private static List<JsonObject> page(List<JsonObject> all, Req r) {
		int size = Math.max(1, r.intParam("pageSize", 30)), from = (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static Number num(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsNumber() : 0;
	}

	private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }
}
