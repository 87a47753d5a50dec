/*
 * STAND-IN of the app's server: reading tasks (teacher side: create, draft, publish, list, delete,
 * per-class completion, one pupil's books), feels and their marking, a teacher's recommended
 * books, a pupil's reading tasks with book tests and thoughts, reading-ability tests, book tests,
 * leaderboards, the flower report, a pupil's home page and the discovery page's hot gifts.
 * State: seed/homework.json (tasks, userTasks, userBooks, promoteBooks, exams, readTests,
 * collections, terms, regions, and the questions of the book and reading tests, whose choice A is
 * the right one); school, classes, pupils and books come from seed/school.json.
 * Pages (H5/...): the tests, their reports (score and answers kept) and a thought's share page.
 * Feels are the bookstore module's (one table; homework.json's "feels" are pupils' feels added to
 * it, and homework's "feels" then names the same table).
 * promoteBooks are the recommended books: a teacher's own (SaveTeacherBook) carry UserId and ClassIds.
 * The pupil screens run under the logged-in account, so the pupil side answers for r.uid().
 * Must stay after the bookstore module in MODULES: it wraps Book/AddBookFeel and
 * Book/GetBookDetailShow.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class HomeworkApi implements StubServer.Module {
	private static final String A = "homework";
	private static final int QUESTIONS = 10;
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		// teacher: reading tasks
		s.on("ReadTask/QueryReadTaskByPage", r -> {
			List<JsonObject> mine = filter(t("tasks"), "UserId", r.uid());
			mine.sort(Comparator.comparingInt((JsonObject o) -> o.get("ReadTaskId").getAsInt()).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject task : page(mine, r, "pageIndex", "pageSize")) out.add(taskView(task));
			return ok("datalist", out);
		});
		s.on("ReadTask/DeleteReadTask", r -> {
			JsonObject task = myTask(r);
			t("tasks").remove(task);
			for (JsonObject ut : filter(t("userTasks"), "ReadTaskId", task.get("ReadTaskId").getAsInt())) {
				t("userTasks").remove(ut);
				for (JsonObject ub : filter(t("userBooks"), "UserReadTaskId", ut.get("UserReadTaskId").getAsInt())) t("userBooks").remove(ub);
			}
			return ok();
		});
		s.on("ReadTask/CreateReadTask", r -> saveTask(r, null));
		s.on("ReadTask/UpdateReadTask", r -> {
			JsonObject task = find(t("tasks"), "ReadTaskId", r.intParam("readtaskid", 0));
			if (task == null || task.get("UserId").getAsInt() != r.uid()) throw new Fail("作业不存在");
			if (task.get("IsPublish").getAsInt() == 1) throw new Fail("作业已发布,不能修改");
			return saveTask(r, task);
		});
		s.on("ReadTask/GetReadTask", r -> {
			JsonObject task = myTask(r);
			JsonArray classes = new JsonArray(), books = bookList(task);
			for (JsonElement id : task.getAsJsonArray("ClassIds")) {
				JsonObject c = find(s.table("school", "classes"), "ClassId", id.getAsInt());
				if (c != null) classes.add(obj("ClassId", c.get("ClassId"), "ClassAllName", className(c)));
			}
			JsonObject info = obj("TaskName", task.get("TaskName"), "StartTime", task.get("StartTime"), "EndTime", task.get("EndTime"),
					"FinishTaskType", task.get("FinishTaskType"));
			JsonObject data = info.deepCopy();
			data.add("classList", classes);
			data.add("bookList", books);
			data.add("WorkRequire", task.get("WorkRequire"));
			return ok("dataList", data, "classlist", classes, "taskbookList", books, "readtask", info);
		});
		s.on("ReadTask/GetReadTaskUserList", r -> {
			JsonObject task = myTask(r);
			int classId = r.intParam("classId", 0);
			JsonArray users = new JsonArray();
			for (JsonObject ut : filter(t("userTasks"), "ReadTaskId", task.get("ReadTaskId").getAsInt()))
				if (ut.get("ClassId").getAsInt() == classId) users.add(userTaskView(ut, task));
			JsonObject data = taskView(task);
			data.add("UserTaskList", users);
			return ok("data", data);
		});
		s.on("ReadTask/GetReadTaskInfo", r -> {
			JsonObject task = myTask(r);
			JsonArray books = new JsonArray();
			for (JsonElement b : bookList(task)) {
				JsonObject o = b.getAsJsonObject();
				o.addProperty("QiniuMobileImageUrl", o.get("ImageUrl").getAsString());
				books.add(o);
			}
			JsonObject data = taskView(task);
			data.add("WorkRequire", task.get("WorkRequire"));
			data.add("TaskDesc", task.get("TaskDesc"));
			data.add("BookList", books);
			return ok("data", data);
		});
		s.on("ReadTask/QueryUserReadTaskBook", r -> {
			JsonObject task = myTask(r);
			JsonObject ut = userTask(task.get("ReadTaskId").getAsInt(), r.intParam("userId", 0));
			if (ut == null) throw new Fail("该学生没有此作业");
			JsonObject p = person(ut.get("UserId").getAsInt());
			return ok("data", obj("UserId", ut.get("UserId"), "RealName", p.get("RealName"), "PhotoStr", "",
					"TaskName", task.get("TaskName"), "TaskBookList", userBookRows(ut, task)));
		});
		s.on("ReadTask/GetTaskFeelList", r -> {
			JsonObject task = myTask(r);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : feels(r.intParam("feelType", 0)))
				if (f.has("ReadTaskId") && f.get("ReadTaskId").getAsInt() == task.get("ReadTaskId").getAsInt()) list.add(f);
			return ok("datalist", feelViews(page(list, r, "pageIndex", "pageSize")));
		});
		s.on("ReadTask/QueryPromoteBookChooseList", r -> {
			JsonArray out = new JsonArray();
			boolean own = r.intParam("createtype", 0) == 1; // 1: the books of teacher objectid, 0: the school's
			for (JsonElement e : t("promoteBooks")) {
				JsonObject b = e.getAsJsonObject();
				if (own ? b.has("UserId") && b.get("UserId").getAsInt() == r.intParam("objectid", 0) : b.get("CreateType").getAsInt() == 0)
					out.add(promoteView(b));
			}
			return ok("bookList", out, "datalist", out);
		});
		s.on("UserReadTask/QueryStudentListByReadTaskId", r -> {
			JsonObject task = myTask(r);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject ut : filter(t("userTasks"), "ReadTaskId", task.get("ReadTaskId").getAsInt()))
				if (ut.get("ClassId").getAsInt() == r.intParam("classId", 0)) list.add(ut);
			JsonArray out = new JsonArray();
			for (JsonObject ut : page(list, r, "pageIndex", "pageSize")) {
				JsonObject v = userTaskView(ut, task);
				v.addProperty("Status", v.get("TaskState").getAsString());
				v.addProperty("TaskStateStr", v.get("TaskStateshow").getAsString());
				out.add(v);
			}
			return ok("studentlist", out);
		});

		// teacher: feels and marking
		s.on("Teacher/GetFeelList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : feels(r.intParam("feelType", 0))) if (myPupil(r, f.get("UserId").getAsInt())) list.add(f);
			return ok("feelList", feelViews(page(list, r, "pageIndex", "pageSize")));
		});
		s.on("Teacher/GetSingleFeel", r -> ok("feel", feelView(feel(r.intParam("feelId", 0)))));
		s.on("Teacher/UpdateFeel", r -> {
			JsonObject f = feel(r.intParam("feelId", 0));
			int score = r.intParam("score", -1);
			if (score < 0 || score > 100) throw new Fail("分数应在0~100之间");
			if (r.param("comment", "").isEmpty()) throw new Fail("评语不能为空");
			f.addProperty("Score", score);
			f.addProperty("Comment", r.param("comment"));
			f.addProperty("FeelType", 1);
			for (JsonObject ub : filter(t("userBooks"), "FeelId", f.get("FeelId").getAsInt())) {
				ub.addProperty("FeelScore", score);
				ub.addProperty("IsCheck", 1);
			}
			return ok();
		});

		// teacher: recommended books
		s.on("Teacher/SaveTeacherBook", r -> {
			for (String k : new String[]{"bookName", "author", "press", "introduce", "imagedata", "classIds"})
				if (r.param(k, "").isEmpty()) throw new Fail("请填写完整的图书信息");
			JsonArray all = t("promoteBooks");
			int id = nextId(all, "PromoteBookId");
			s.keep("/api/v4/Cover/" + id + ".jpg", r.param("imagedata"));
			all.add(obj("PromoteBookId", id, "UserId", r.uid(), "BookName", r.param("bookName"), "Author", r.param("author"),
					"Press", r.param("press"), "Introduce", r.param("introduce"), "ImageUrl", base() + "Cover/" + id + ".jpg",
					"ClassIds", ids(r.param("classIds")), "CreateTime", LocalDateTime.now().withNano(0).toString(), "GradeId", 0, "CreateType", 1));
			return ok("promoteBookId", id);
		});
		s.on("Teacher/QueryPromoteBook", r -> {
			String name = r.param("name", "");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject b : filter(t("promoteBooks"), "UserId", r.uid()))
				if (b.get("BookName").getAsString().contains(name)) list.add(b);
			list.sort(Comparator.comparingInt((JsonObject o) -> o.get("PromoteBookId").getAsInt()).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject b : page(list, r, "pageindex", "pagesize")) out.add(promoteView(b));
			return ok("datalist", out);
		});
		s.on("Teacher/GetBookResult", r -> {
			int bookId = r.intParam("bookId", 0);
			List<JsonObject> list = filter(s.table("school", "pupils"), "ClassId", r.intParam("classId", 0));
			JsonArray out = new JsonArray();
			for (JsonObject p : page(list, r, "pageIndex", "pageSize")) {
				JsonObject ub = null;
				for (JsonObject b : filter(t("userBooks"), "BookId", bookId))
					if (b.get("ComeFrom").getAsInt() == 1 && userOf(b) == p.get("UserId").getAsInt()) ub = b;
				boolean tested = ub != null && ub.get("IsTest").getAsInt() == 1, felt = ub != null && ub.get("FeelId").getAsInt() > 0;
				out.add(obj("UserId", p.get("UserId"), "RealName", p.get("RealName"), "Photo", "", "PhotoStr", "",
						"ExamStatus", tested ? "测评" + ub.get("TestScore").getAsInt() + "分" : "未测评",
						"FeelStatus", felt ? "已写读后感" : "未写读后感",
						"Status", ub == null ? "3" : readState(ub) == 1 ? "1" : "2",
						"TaskStateStr", ub == null ? "未开始" : readState(ub) == 1 ? "已完成" : "进行中"));
			}
			return ok("dataList", out);
		});
		StubServer.Handler detail = s.route("Book/GetBookDetailShow");
		s.on("Book/GetBookDetailShow", r -> {
			JsonObject b = r.intParam("type", 0) == 1 ? find(t("promoteBooks"), "PromoteBookId", r.intParam("bookId", 0)) : null;
			if (b == null) {
				if (detail == null) throw new Fail("图书不存在");
				return detail.handle(r);
			}
			JsonObject v = promoteView(b);
			JsonArray classes = new JsonArray();
			for (JsonElement id : b.has("ClassIds") ? b.getAsJsonArray("ClassIds") : new JsonArray()) {
				JsonObject c = find(s.table("school", "classes"), "ClassId", id.getAsInt());
				if (c != null) classes.add(obj("ClassId", c.get("ClassId").getAsString(), "ClassName", c.get("ClassName"), "GradeName", c.get("GradeName")));
			}
			v.add("classList", classes);
			v.add("Introduce", b.get("Introduce"));
			v.addProperty("IsPublish", 1);
			int collected = 0;
			for (JsonObject c : filter(t("collections"), "BookId", b.get("PromoteBookId").getAsInt()))
				if (c.get("UserId").getAsInt() == r.uid() && c.has("ComeFrom") && c.get("ComeFrom").getAsInt() == 1) collected = 1;
			v.addProperty("IsCollect", collected);
			return ok("book", v);
		});

		// pupil: reading tasks, their books, tests and thoughts
		s.on("UserReadTask/QueryUserReadTaskByPage", r -> {
			List<JsonObject> list = filter(t("userTasks"), "UserId", r.uid());
			JsonArray out = new JsonArray();
			for (JsonObject ut : page(list, r, "pageIndex", "pageSize")) {
				JsonObject task = find(t("tasks"), "ReadTaskId", ut.get("ReadTaskId").getAsInt());
				JsonObject v = taskView(task);
				JsonObject u = userTaskView(ut, task);
				v.add("UserReadTaskId", u.get("UserReadTaskId"));
				v.add("TaskState", u.get("TaskState"));
				v.add("TaskStateStr", u.get("TaskStateshow"));
				out.add(v);
			}
			return ok("datalist", out);
		});
		s.on("UserReadTask/QueryUserReadTaskBook", r -> {
			JsonObject ut = r.param("userreadtaskid") != null ? find(t("userTasks"), "UserReadTaskId", r.intParam("userreadtaskid", 0))
					: userTask(r.intParam("readTaskId", 0), r.intParam("UserId", 0));
			if (ut == null) throw new Fail("任务不存在");
			JsonObject task = find(t("tasks"), "ReadTaskId", ut.get("ReadTaskId").getAsInt());
			return ok("taskname", task.get("TaskName"), "datalist", userBookRows(ut, task));
		});
		s.on("UserReadTask/CreateExamByBook", r -> {
			JsonObject ub = myUserBook(r);
			boolean tested = ub.get("IsTest").getAsInt() == 1;
			return ok("myexamid", tested ? ub.get("TestId").getAsInt() : 0, "ispass", ub.get("IsPass"), "score", ub.get("TestScore"),
					"httpUrl", tested ? base() + "H5/ExamReport?myexamId=" + ub.get("TestId").getAsInt() : "", "ShareUrl", "",
					"readstate", readState(ub), "taskstatestr", taskStateStr(ub));
		});
		s.on("UserReadTask/WriteBookFeelPage", r -> {
			JsonObject ub = myUserBook(r);
			JsonObject f = ub.get("FeelId").getAsInt() > 0 ? find(t("feels"), "FeelId", ub.get("FeelId").getAsInt()) : null;
			return ok("feelid", ub.get("FeelId"), "score", f == null ? 0 : f.get("Score").getAsInt(), "readstate", readState(ub),
					"taskstatestr", taskStateStr(ub));
		});
		s.on("UserReadTask/SaveStudentAnswer", r -> {
			JsonObject exam = grade(r, "myexamId", "answerdata");
			JsonObject ub = find(t("userBooks"), "UserReadTaskBookId", r.intParam("userreadtaskbookid", 0));
			if (ub == null || userOf(ub) != r.uid()) throw new Fail("任务书目不存在");
			ub.addProperty("IsTest", 1);
			ub.addProperty("TestId", exam.get("MyExamId").getAsInt());
			ub.addProperty("TestScore", exam.get("Score").getAsInt());
			ub.addProperty("IsPass", exam.get("IsPass").getAsInt());
			JsonObject out = examReply(r, exam);
			out.addProperty("readstate", readState(ub));
			out.addProperty("taskstate", taskState(ub));
			return out;
		});
		StubServer.Handler addFeel = s.route("Book/AddBookFeel");
		s.on("Book/AddBookFeel", r -> {
			Object out = addFeel == null ? ok("feelId", 0) : addFeel.handle(r);
			JsonObject reply = out instanceof JsonObject ? (JsonObject) out : StubServer.GSON.toJsonTree(out).getAsJsonObject();
			JsonObject ub = find(t("userBooks"), "UserReadTaskBookId", r.intParam("comeFrom", 0));
			if (reply.get("result").getAsInt() == 1 && ub != null && userOf(ub) == r.uid() && ub.get("BookId").getAsInt() == r.intParam("bookId", 0)) {
				JsonObject f = find(t("feels"), "FeelId", reply.get("feelId").getAsInt());
				f.add("ReadTaskId", ub.get("ReadTaskId"));
				ub.add("FeelId", f.get("FeelId"));
				reply.addProperty("readstate", readState(ub));
				reply.addProperty("taskstate", taskStateStr(ub));
			}
			return reply;
		});

		// book tests and reading-ability tests
		s.on("Book/CreateExamByBook", r -> {
			JsonObject book = book(r.intParam("bookId", 0), r.intParam("comeFrom", 0));
			if (book == null) throw new Fail("该书暂无测评题");
			int id = nextId(t("exams"), "MyExamId");
			t("exams").add(obj("MyExamId", id, "UserId", r.uid(), "BookId", book.get("BookId"), "Title", book.get("BookName")));
			return ok("httpUrl", base() + "H5/H5TestV4?myexamId=" + id, "myexamId", id, "count", QUESTIONS);
		});
		s.on("Book/SaveStudentAnswer", r -> examReply(r, grade(r, "myexamId", "answerdata")));
		s.on("ReadTest/GetPageShows", r -> {
			int grade = r.intParam("gradeId", 0);
			if (grade < 1 || grade > 9) throw new Fail("请先选择您的年级");
			int id = nextId(t("readTests"), "ReadId");
			t("readTests").add(obj("ReadId", id, "UserId", r.uid(), "GradeId", grade, "Done", 0));
			return ok("httpUrl", base() + "H5/ReadTest?mytestId=" + id, "count", QUESTIONS, "mytestId", id);
		});
		s.on("ReadTest/SaveReadTest", r -> {
			JsonObject test = find(t("readTests"), "ReadId", r.intParam("mytestId", 0));
			if (test == null || test.get("UserId").getAsInt() != r.uid() || test.get("Done").getAsInt() == 1)
				throw new Fail("测评不存在或已提交");
			int right = correct(r.json.getAsJsonArray("answer"));
			String look = base() + "H5/ReadReport?readId=" + test.get("ReadId").getAsInt();
			String title = "阅读能力测评(" + test.get("GradeId").getAsInt() + "年级)";
			test.addProperty("Done", 1);
			test.addProperty("CorrectNum", right);
			test.addProperty("SumCount", QUESTIONS);
			test.addProperty("StartCount", (right + 1) / 2);
			test.addProperty("ReadTitle", title);
			test.addProperty("CreateTime", LocalDate.now().toString());
			test.addProperty("CreateTimeStr", LocalDate.now().toString());
			test.addProperty("imageUrl", "");
			test.add("Answers", r.json.getAsJsonArray("answer"));
			return ok("lookurl", look, "shareUrl", look, "imageUrl", "", "title", title);
		});
		s.on("ReadTest/GetReadList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : filter(t("readTests"), "UserId", r.uid())) if (o.get("Done").getAsInt() == 1) list.add(o);
			list.sort(Comparator.comparingInt((JsonObject o) -> o.get("ReadId").getAsInt()).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : page(list, r, "pageIndex", "pageSize")) {
				JsonObject v = o.deepCopy();
				v.addProperty("LookUrl", base() + "H5/ReadReport?readId=" + o.get("ReadId").getAsInt());
				v.add("ShareUrl", v.get("LookUrl"));
				out.add(v);
			}
			return ok("readList", out);
		});
		// their pages: a book's (or a task book's) test and report, a reading test and its report, a thought
		s.onPath("/api/v4/H5/H5TestV4", r -> StubServer.html("《" + examOf(r).get("Title").getAsString() + "》测评",
				StubServer.examBody(t("questions"), "submitAnswer()")));
		s.onPath("/api/v4/H5/ExamReport", r -> {
			JsonObject e = examOf(r);
			if (!e.has("Score")) throw new Fail("测评未提交");
			return StubServer.html("《" + e.get("Title").getAsString() + "》测评报告", "<p>得分: " + e.get("Score").getAsInt()
					+ (e.get("IsPass").getAsInt() == 1 ? " 通过" : " 未通过") + "</p>" + StubServer.answersBody(t("questions"), e.getAsJsonArray("Answers")));
		});
		s.onPath("/api/v4/H5/ReadTest", r -> StubServer.html("阅读能力测评(" + readTest(r, "mytestId").get("GradeId").getAsInt() + "年级)",
				StubServer.examBody(t("questions"), null)));
		s.onPath("/api/v4/H5/ReadReport", r -> {
			JsonObject o = readTest(r, "readId");
			if (o.get("Done").getAsInt() == 0) throw new Fail("测评未提交");
			return StubServer.html(o.get("ReadTitle").getAsString(), "<p>答对: " + o.get("CorrectNum").getAsInt() + "/" + o.get("SumCount").getAsInt()
					+ " 星级: " + o.get("StartCount").getAsInt() + "</p>" + StubServer.answersBody(t("questions"), o.getAsJsonArray("Answers")));
		});
		s.onPath("/api/v4/H5/Feel", r -> {
			JsonObject f = feel(r.intParam("feelId", 0)), v = feelView(f);
			String marked = f.get("FeelType").getAsInt() == 1 ? "<p>" + f.get("Score").getAsInt() + "分 " + StubServer.esc(f.get("Comment").getAsString()) + "</p>" : "";
			return StubServer.html("《" + v.get("BookName").getAsString() + "》" + v.get("RealName").getAsString(),
					"<p>" + StubServer.esc(f.get("Content").getAsString()) + "</p>" + marked + StubServer.imagesBody(v.getAsJsonArray("ImgageUrlList")));
		});

		// leaderboards, report, home page, discovery
		s.on("Index/GetStudentRank", r -> {
			JsonObject me = r.user();
			int type = r.intParam("ranktype", 1);
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : s.table("school", "pupils")) {
				JsonObject p = e.getAsJsonObject(), c = find(s.table("school", "classes"), "ClassId", p.get("ClassId").getAsInt());
				boolean in = type == 4 || (type == 3 && c.get("SchoolId").getAsInt() == me.get("SchoolId").getAsInt())
						|| (type == 2 && c.get("GradeId").getAsInt() == me.get("Grade").getAsInt())
						|| (type == 1 && me.getAsJsonArray("ClassIds").contains(p.get("ClassId")));
				if (in) list.add(p);
			}
			list.sort(Comparator.comparingInt((JsonObject o) -> o.get("FlowerNumber").getAsInt()).reversed());
			JsonArray out = new JsonArray();
			JsonObject mine = obj("UserId", r.uid(), "RealName", me.get("RealName"), "RowIndex", 0, "FlowerNumber", 0, "MyTitle", title(0),
					"Photo", "", "PhotoStr", "");
			for (int i = 0; i < list.size(); i++) {
				JsonObject row = rankRow(list.get(i), i + 1);
				if (row.get("UserId").getAsInt() == r.uid()) mine = row;
				out.add(row);
			}
			JsonArray paged = new JsonArray();
			for (JsonElement e : page(toList(out), r, "pageIndex", "pageSize")) paged.add(e);
			return ok("RankList", paged, "MyRank", mine);
		});
		s.on("UserInfo/GetTermYear", r -> ok("list", d().get("terms"), "term", d().get("term")));
		s.on("UserInfo/GetCityList", r -> ok("cityList", filter(region("cities"), "ProvinceId", r.intParam("provinceId", 0))));
		s.on("UserInfo/GetAreaList", r -> ok("areaList", filter(region("areas"), "CityId", r.intParam("cityId", 0))));
		s.on("UserInfo/GetTeacherReport", r -> {
			int type = r.intParam("type", 0), grade = r.intParam("grade", 0);
			String key = type == 0 ? "SchoolId" : type == 1 ? "AreaId" : "CityId";
			int value = r.intParam(type == 0 ? "schoolId" : type == 1 ? "areaId" : "cityId", 0);
			// the pupils' flowers are the current term's; an earlier term's report has none
			boolean term = find(d().getAsJsonArray("terms"), "TermName", d().get("term").getAsString()).get("Id").getAsInt() == r.intParam("termYear", 0);
			JsonArray rows = new JsonArray();
			int flowers = 0, users = 0;
			for (JsonElement e : s.table("school", "classes")) {
				JsonObject c = e.getAsJsonObject(), school = find(s.table("school", "schools"), "SchoolId", c.get("SchoolId").getAsInt());
				if (school.get(key).getAsInt() != value || (grade > 0 && c.get("GradeId").getAsInt() != grade)) continue;
				int sum = 0;
				List<JsonObject> pupils = filter(s.table("school", "pupils"), "ClassId", c.get("ClassId").getAsInt());
				for (JsonObject p : pupils) sum += term ? p.get("FlowerNumber").getAsInt() : 0;
				flowers += sum;
				users += pupils.size();
				rows.add(obj("Name", className(c), "FlowerCount", String.valueOf(sum), "UserCount", pupils.size(),
						"AverageFlower", avg(sum, pupils.size())));
			}
			return ok("averageCount", avg(flowers, users), "classList", rows);
		});
		s.on("Index/GetStudentPersonHomeIndex", r -> {
			r.user();
			int uid = r.intParam("uid", 0), type = r.intParam("type", 0);
			JsonObject p = person(uid);
			if (p == null) throw new Fail("用户不存在");
			if (type == 1) {
				List<JsonObject> list = new ArrayList<>();
				for (JsonElement e : t("userBooks")) {
					JsonObject ub = e.getAsJsonObject();
					if (userOf(ub) == uid && ub.get("IsTest").getAsInt() == 1) {
						JsonObject b = book(ub.get("BookId").getAsInt(), ub.get("ComeFrom").getAsInt()).deepCopy();
						b.add("TestId", ub.get("TestId"));
						b.add("Score", ub.get("TestScore"));
						list.add(b);
					}
				}
				return ok("testList", page(list, r, "pageIndex", "pageSize"));
			}
			if (type == 2) {
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject c : filter(t("collections"), "UserId", uid)) list.add(book(c.get("BookId").getAsInt(), 0));
				return ok("bookList", page(list, r, "pageIndex", "pageSize"));
			}
			JsonObject c = find(s.table("school", "classes"), "ClassId", p.has("ClassId") ? p.get("ClassId").getAsInt() : 0);
			int schoolId = c != null ? c.get("SchoolId").getAsInt() : p.get("SchoolId").getAsInt();
			JsonObject school = find(s.table("school", "schools"), "SchoolId", schoolId);
			JsonObject city = find(region("cities"), "CityId", school.get("CityId").getAsInt());
			JsonObject area = find(region("areas"), "AreaId", school.get("AreaId").getAsInt());
			int flowers = p.has("FlowerNumber") ? p.get("FlowerNumber").getAsInt() : 0, tests = 0;
			for (JsonElement e : t("userBooks")) if (userOf(e.getAsJsonObject()) == uid && e.getAsJsonObject().get("IsTest").getAsInt() == 1) tests++;
			return ok("user", obj("Photo", "", "RealName", p.get("RealName"), "CityName", city.get("CityName"), "AreaName", area.get("AreaName"),
					"SchoolName", school.get("SchoolName"), "PersonGradeAndClass", c == null ? "" : className(c), "MyTitle", title(flowers),
					"FlowerNumber", flowers, "TestCount", tests, "BookCollectionNum", filter(t("collections"), "UserId", uid).size(),
					"IsVIPSign", p.has("IsVIPSign") ? p.get("IsVIPSign").getAsInt() : 0, "Credits", 0, "Sex", p.get("Sex")));
		});
		s.on("Credit/GetHotGift", r -> {
			r.user();
			List<JsonObject> list = toList(s.table("gift", "gifts"));
			list.sort(Comparator.comparingInt((JsonObject o) -> o.has("ChargeCount") ? o.get("ChargeCount").getAsInt() : 0).reversed());
			return ok("datalist", list.subList(0, Math.min(4, list.size())));
		});
	}

	// ---- state ----

	private JsonObject d() { return s.data(A); }

	private JsonArray t(String name) { return name.equals("feels") ? feelTable() : s.table(A, name); }

	private JsonArray feelTable() {
		JsonArray all = s.table("bookstore", "feels");
		if (!d().has("feelsJoined")) {
			for (JsonElement e : s.table(A, "feels"))
				if (find(all, "FeelId", e.getAsJsonObject().get("FeelId").getAsInt()) == null) all.add(e);
			d().add("feels", all);
			d().addProperty("feelsJoined", true);
		}
		return all;
	}

	private JsonArray region(String name) { return d().getAsJsonObject("regions").getAsJsonArray(name); }

	private JsonObject myTask(Req r) {
		JsonObject task = find(t("tasks"), "ReadTaskId", r.intParam("readTaskId", 0));
		if (task == null || task.get("UserId").getAsInt() != r.uid()) throw new Fail("作业不存在");
		return task;
	}

	private JsonObject userTask(int readTaskId, int userId) {
		for (JsonObject ut : filter(t("userTasks"), "ReadTaskId", readTaskId)) if (ut.get("UserId").getAsInt() == userId) return ut;
		return null;
	}

	private int userOf(JsonObject ub) {
		return find(t("userTasks"), "UserReadTaskId", ub.get("UserReadTaskId").getAsInt()).get("UserId").getAsInt();
	}

	private JsonObject myUserBook(Req r) {
		JsonObject ub = find(t("userBooks"), "UserReadTaskBookId", r.intParam("userreadtaskbookid", 0));
		if (ub == null || userOf(ub) != r.uid()) throw new Fail("任务书目不存在");
		return ub;
	}

	/** A pupil (from school.json) or, for the logged-in account on the pupil screens, a teacher. */
	private JsonObject person(int uid) {
		JsonObject p = find(s.table("school", "pupils"), "UserId", uid);
		return p != null ? p : s.teacher(uid);
	}

	private boolean myPupil(Req r, int uid) {
		JsonObject p = find(s.table("school", "pupils"), "UserId", uid);
		return p != null && r.user().getAsJsonArray("ClassIds").contains(p.get("ClassId"));
	}

	/**
	 * A library book (comeFrom 0: the school's book with its shop data, as the bookstore and the
	 * book picker show it) or a recommended one (comeFrom 1), in BookBean's keys.
	 */
	private JsonObject book(int id, int comeFrom) {
		if (comeFrom == 1) {
			JsonObject b = find(t("promoteBooks"), "PromoteBookId", id);
			return b == null ? null : promoteView(b);
		}
		JsonObject b = find(s.table("school", "books"), "BookId", id);
		if (b == null) return null;
		JsonObject v = BookstoreApi.shopBook(s, b);
		for (String k : new String[]{"Press", "Introduce", "GradeName"}) if (!v.has(k)) v.addProperty(k, "");
		v.addProperty("ComeFrom", 0);
		v.addProperty("IsPublish", 1);
		return v;
	}

	private JsonObject promoteView(JsonObject b) {
		String time = b.has("CreateTime") ? b.get("CreateTime").getAsString() : "2024-09-01T00:00:00";
		JsonObject v = StubServer.without(b, "ClassIds", "UserId");
		for (Object[] kv : new Object[][]{{"BookId", b.get("PromoteBookId")}, {"QiniuMobileImageUrl", b.get("ImageUrl")},
				{"CreateTime", time}, {"CreateTimeStr", time.substring(0, 10)}, {"ComeFrom", 1}, {"IsPublish", 1}})
			v.add((String) kv[0], StubServer.GSON.toJsonTree(kv[1]));
		return v;
	}

	private JsonArray bookList(JsonObject task) {
		JsonArray out = new JsonArray();
		for (JsonElement id : task.getAsJsonArray("BookIds")) out.add(book(id.getAsInt(), 0));
		for (JsonElement id : task.getAsJsonArray("PromoteBookIds")) out.add(book(id.getAsInt(), 1));
		return out;
	}

	private static String className(JsonObject c) { return c.get("GradeName").getAsString() + c.get("ClassName").getAsString(); }

	private Object saveTask(Req r, JsonObject task) {
		String name = r.param("taskname", "");
		JsonArray classes = ids(r.param("classids", "")), books = ids(r.param("bookids", "")), promoted = ids(r.param("promotebookids", ""));
		if (name.isEmpty()) throw new Fail("请填写作业名称");
		if (classes.size() == 0) throw new Fail("请至少选择一个班级");
		if (books.size() + promoted.size() == 0) throw new Fail("请至少选择一本书");
		if (task == null) {
			task = obj("ReadTaskId", nextId(t("tasks"), "ReadTaskId"), "UserId", r.uid(), "TaskDesc", "",
					"CreateTime", LocalDateTime.now().withNano(0).toString());
			t("tasks").add(task);
		}
		int publish = r.intParam("ispublish", 0);
		task.addProperty("TaskName", name);
		task.addProperty("StartTime", r.param("starttime", ""));
		task.addProperty("EndTime", r.param("endtime", ""));
		task.addProperty("FinishTaskType", r.intParam("finishtasktype", 1));
		task.addProperty("WorkRequire", r.param("workRequire", ""));
		task.add("ClassIds", classes);
		task.add("BookIds", books);
		task.add("PromoteBookIds", promoted);
		task.addProperty("IsPublish", publish);
		task.addProperty("PublishTime", publish == 1 ? LocalDate.now().toString() : "");
		if (publish == 1) {
			int id = task.get("ReadTaskId").getAsInt();
			for (JsonElement c : classes)
				for (JsonObject p : filter(s.table("school", "pupils"), "ClassId", c.getAsInt())) {
					int utId = nextId(t("userTasks"), "UserReadTaskId");
					t("userTasks").add(obj("UserReadTaskId", utId, "ReadTaskId", id, "UserId", p.get("UserId"), "ClassId", c));
					for (JsonElement b : books) addUserBook(utId, id, b.getAsInt(), 0);
					for (JsonElement b : promoted) addUserBook(utId, id, b.getAsInt(), 1);
				}
		}
		return ok("readTaskId", task.get("ReadTaskId"));
	}

	private void addUserBook(int utId, int taskId, int bookId, int comeFrom) {
		t("userBooks").add(obj("UserReadTaskBookId", nextId(t("userBooks"), "UserReadTaskBookId"), "UserReadTaskId", utId,
				"ReadTaskId", taskId, "BookId", bookId, "ComeFrom", comeFrom, "IsTest", 0, "TestId", 0, "TestScore", 0,
				"IsPass", 0, "FeelId", 0, "FeelScore", 0, "IsCheck", 0));
	}

	/** "1,2", "[1,2]" or a JSON array text as ids. */
	private static JsonArray ids(String text) {
		JsonArray out = new JsonArray();
		for (String p : text.replaceAll("[\\[\\]\" ]", "").split(","))
			if (!p.isEmpty()) out.add(Integer.parseInt(p));
		return out;
	}

	// ---- views ----

	private JsonObject taskView(JsonObject task) {
		JsonObject v = task.deepCopy();
		boolean draft = task.get("IsPublish").getAsInt() == 0;
		LocalDate now = LocalDate.now();
		String start = task.get("StartTime").getAsString(), end = task.get("EndTime").getAsString();
		boolean ended = !end.isEmpty() && now.isAfter(LocalDate.parse(end.substring(0, 10)));
		boolean notYet = !start.isEmpty() && now.isBefore(LocalDate.parse(start.substring(0, 10)));
		v.addProperty("TaskStatus", draft ? 0 : ended ? 2 : 1);
		v.addProperty("TaskStateStr", draft ? "草稿中" : ended ? "已结束" : notYet ? "未开始" : "进行中");
		v.addProperty("StartTimeStr", start);
		v.addProperty("EndTimeStr", end);
		v.addProperty("PublishTimeStr", task.get("PublishTime").getAsString());
		JsonArray books = bookList(task), images = new JsonArray();
		for (JsonElement b : books) images.add(b.getAsJsonObject().get("ImageUrl"));
		v.addProperty("TotalBookNum", books.size());
		v.add("BookImageUrl", images);
		StringBuilder ids = new StringBuilder();
		for (JsonElement c : task.getAsJsonArray("ClassIds")) ids.append(ids.length() > 0 ? "," : "").append(c.getAsInt());
		v.addProperty("ClassIds", ids.toString());
		v.remove("BookIds");
		v.remove("PromoteBookIds");
		return v;
	}

	private JsonObject userTaskView(JsonObject ut, JsonObject task) {
		int done = 0, total = 0;
		for (JsonObject ub : filter(t("userBooks"), "UserReadTaskId", ut.get("UserReadTaskId").getAsInt())) {
			total++;
			done += readState(ub);
		}
		JsonObject p = person(ut.get("UserId").getAsInt());
		int state = total > 0 && done == total ? 1 : 0;
		return obj("UserReadTaskId", ut.get("UserReadTaskId"), "UserId", ut.get("UserId"), "ReadTaskId", ut.get("ReadTaskId"),
				"ClassId", ut.get("ClassId"), "RealName", p.get("RealName"), "Photo", "", "PhotoStr", "", "ReadBookNum", done,
				"TotalBookNum", total, "TaskState", state, "TaskStateshow", state == 1 ? "已完成" : "已读" + done + "/" + total);
	}

	/** 1 when the book's requirement (test passed, thought written, both, either) is met. */
	private int readState(JsonObject ub) {
		int type = find(t("tasks"), "ReadTaskId", ub.get("ReadTaskId").getAsInt()).get("FinishTaskType").getAsInt();
		boolean test = ub.get("IsPass").getAsInt() == 1, feel = ub.get("FeelId").getAsInt() > 0;
		return (type == 1 ? test : type == 2 ? feel : type == 3 ? test && feel : test || feel) ? 1 : 0;
	}

	private int taskState(JsonObject ub) {
		for (JsonObject o : filter(t("userBooks"), "UserReadTaskId", ub.get("UserReadTaskId").getAsInt()))
			if (readState(o) == 0) return 0;
		return 1;
	}

	private String taskStateStr(JsonObject ub) { return taskState(ub) == 1 ? "任务完成" : "未完成"; }

	private JsonArray userBookRows(JsonObject ut, JsonObject task) {
		JsonArray out = new JsonArray();
		for (JsonObject ub : filter(t("userBooks"), "UserReadTaskId", ut.get("UserReadTaskId").getAsInt())) {
			JsonObject v = book(ub.get("BookId").getAsInt(), ub.get("ComeFrom").getAsInt());
			for (String k : ub.keySet()) v.add(k, ub.get(k));
			int state = readState(ub), testId = ub.get("TestId").getAsInt();
			String report = testId > 0 ? base() + "H5/ExamReport?myexamId=" + testId : "";
			JsonObject f = ub.get("FeelId").getAsInt() > 0 ? find(t("feels"), "FeelId", ub.get("FeelId").getAsInt()) : null;
			v.addProperty("UserId", ut.get("UserId").getAsInt());
			v.addProperty("FinishTaskType", task.get("FinishTaskType").getAsInt());
			v.addProperty("ReadState", state);
			v.addProperty("ReadStateStr", state == 1 ? "已完成" : "未完成");
			v.addProperty("IsFeel", f == null ? 0 : 1);
			v.addProperty("ReviewScore", f == null ? 0 : f.get("Score").getAsInt());
			v.addProperty("FeelScore", f == null ? 0 : f.get("Score").getAsInt());
			v.addProperty("IsCheck", f != null && f.get("FeelType").getAsInt() == 1 ? 1 : 0);
			v.addProperty("FeelShow", f == null ? "未写读后感" : f.get("FeelType").getAsInt() == 1 ? "读后感" + f.get("Score").getAsInt() + "分" : "待批阅");
			v.addProperty("TestShow", testId == 0 ? "未测评" : "测评" + ub.get("TestScore").getAsInt() + "分");
			v.addProperty("TestScoreStr", String.valueOf(ub.get("TestScore").getAsInt()));
			v.addProperty("HttpUrl", report);
			v.addProperty("ShareUrl", report);
			v.addProperty("ShareImageUrl", "");
			out.add(v);
		}
		return out;
	}

	/** feelType 0 all, 1 waiting to be marked, 2 marked. */
	private List<JsonObject> feels(int feelType) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : t("feels")) {
			JsonObject f = e.getAsJsonObject();
			int marked = f.get("FeelType").getAsInt();
			if (feelType == 0 || (feelType == 1 && marked == 0) || (feelType == 2 && marked == 1)) out.add(f);
		}
		out.sort(Comparator.comparingInt((JsonObject o) -> o.get("FeelId").getAsInt()).reversed());
		return out;
	}

	private JsonObject feel(int id) {
		JsonObject f = find(t("feels"), "FeelId", id);
		if (f == null) throw new Fail("读后感不存在");
		return f;
	}

	private JsonObject feelView(JsonObject f) {
		JsonObject v = f.deepCopy();
		JsonObject b = book(f.get("BookId").getAsInt(), 0), p = person(f.get("UserId").getAsInt());
		JsonArray urls = new JsonArray();
		if (f.has("ImgageUrlList"))
			for (JsonElement u : f.getAsJsonArray("ImgageUrlList"))
				urls.add(s.url(u.getAsString()));
		v.add("ImgageUrlList", urls);
		v.addProperty("BookName", b == null ? "" : b.get("BookName").getAsString());
		v.addProperty("RealName", p.get("RealName").getAsString());
		v.addProperty("PhotoStr", "");
		v.addProperty("imageUrl", urls.size() > 0 ? urls.get(0).getAsString() : "");
		v.addProperty("ShareUrl", base() + "H5/Feel?feelId=" + f.get("FeelId").getAsInt());
		if (!v.has("CreateTime")) v.add("CreateTime", f.get("CreateTimeStr"));
		return v;
	}

	private JsonArray feelViews(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject f : list) out.add(feelView(f));
		return out;
	}

	private JsonObject rankRow(JsonObject p, int row) {
		int flowers = p.get("FlowerNumber").getAsInt();
		return obj("UserId", p.get("UserId"), "RealName", p.get("RealName"), "RowIndex", row, "Photo", "", "PhotoStr", "",
				"FlowerNumber", flowers, "MyTitle", title(flowers), "RowClass", "", "TestCount", 0, "TestPassNum", 0,
				"ExcellentBookFeelNum", 0, "Mobile", "");
	}

	static String title(int flowers) { return flowers >= 5 ? "阅读之星" : flowers >= 2 ? "阅读能手" : "阅读新苗"; }

	private static String avg(int sum, int n) { return String.format("%.1f", n == 0 ? 0f : (float) sum / n); }

	// ---- tests ----

	private JsonObject examOf(Req r) {
		JsonObject e = find(t("exams"), "MyExamId", r.intParam("myexamId", 0));
		if (e == null) throw new Fail("测评不存在");
		return e;
	}

	private JsonObject readTest(Req r, String idKey) {
		JsonObject o = find(t("readTests"), "ReadId", r.intParam(idKey, 0));
		if (o == null) throw new Fail("测评不存在");
		return o;
	}

	/** Grades an exam of this user: each answer "A" is right; 10 points a question, 60 to pass. */
	private JsonObject grade(Req r, String idKey, String answersKey) {
		JsonObject exam = find(t("exams"), "MyExamId", r.intParam(idKey, 0));
		if (exam == null || exam.get("UserId").getAsInt() != r.uid()) throw new Fail("测评不存在");
		int score = correct(r.json.getAsJsonArray(answersKey)) * (100 / QUESTIONS);
		exam.addProperty("Score", score);
		exam.addProperty("IsPass", score >= 60 ? 1 : 0);
		exam.add("Answers", r.json.getAsJsonArray(answersKey));
		return exam;
	}

	private static int correct(JsonArray answers) {
		int n = 0;
		if (answers != null)
			for (JsonElement e : answers) if ("A".equals(e.getAsJsonObject().get("answerIds").getAsString())) n++;
		return Math.min(n, QUESTIONS);
	}

	private JsonObject examReply(Req r, JsonObject exam) {
		String look = base() + "H5/ExamReport?myexamId=" + exam.get("MyExamId").getAsInt();
		return ok("lookurl", look, "shareUrl", look, "imageUrl", "", "title", exam.get("Title"), "Score", exam.get("Score"),
				"IsPass", exam.get("IsPass"));
	}

	// ---- helpers ----

	private String base() { return s.url("/api/v4/"); }

	private static List<JsonObject> toList(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) out.add(e.getAsJsonObject());
		return out;
	}

	private static List<JsonObject> page(List<JsonObject> list, Req r, String indexKey, String sizeKey) {
		int size = r.intParam(sizeKey, 20), index = Math.max(1, r.intParam(indexKey, 1));
		int from = Math.min(list.size(), (index - 1) * size);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}
}
