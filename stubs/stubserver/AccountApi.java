/*
 * STAND-IN of the app's server: accounts (login, WeChat bind, phone bind, registration, password
 * reset and change, mobile change) and what the main screen asks on start. Accounts, school,
 * classes, pupils, sorts and books live in seed/school.json; seed/account.json holds the about-us
 * url, the order phone number and the current app version (no ad: GetAdInfo answers without one).
 * The about-us page it serves shows that phone number.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

public class AccountApi implements StubServer.Module {
	private StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.on("Login/TeacherLogin", this::login);
		s.on("ThirdLogin/JudgeIsBind", r -> {
			String openid = r.param("openid", "");
			JsonObject u = openid.isEmpty() ? null : find(teachers(), "UnionId", openid);
			if (u == null) return StubServer.obj("result", 0, "msg", "该微信未绑定帐号", "unionid", openid);
			int uid = u.get("UserId").getAsInt();
			return ok("user", view(u), "token", s.newToken(uid), "uid", uid);
		});
		s.on("Login/SendVerification", r -> {
			String mobile = mobile(r);
			JsonObject other = find(teachers(), "Mobile", mobile);
			if (other != null && other.get("UserId").getAsInt() != r.intParam("uid", 0)) throw new Fail("该手机号已被其他帐号绑定");
			s.newCode(mobile);
			return ok();
		});
		s.on("Login/ConfirmVerification", r -> {
			String mobile = code(r);
			JsonObject u = s.teacher(r.intParam("uid", 0));
			if (u == null) throw new Fail("用户不存在");
			u.addProperty("Mobile", mobile);
			s.useCode(mobile);
			return ok();
		});
		s.on("Login/UserRegisterMobileCodeSend", r -> {
			String mobile = mobile(r);
			if (find(teachers(), "Mobile", mobile) != null) throw new Fail("该手机号已注册");
			s.newCode(mobile);
			return ok();
		});
		s.on("Login/GetPasswordForget", r -> {
			String mobile = mobile(r);
			if (find(teachers(), "Mobile", mobile) == null) throw new Fail("该手机号未注册");
			s.newCode(mobile);
			return ok();
		});
		s.on("Login/CheckCode", r -> {
			code(r);
			return ok();
		});
		s.on("Login/UserRegister", this::register);
		s.on("Login/SetNewPassword", r -> {
			String mobile = code(r);
			JsonObject u = find(teachers(), "Mobile", mobile);
			if (u == null) throw new Fail("该手机号未注册");
			String old = r.param("oldPassword", "");
			if (!old.isEmpty() && !old.equals(u.get("Password").getAsString())) throw new Fail("原密码错误");
			u.addProperty("Password", r.param("newPassword", ""));
			s.useCode(mobile);
			return ok();
		});
		s.on("UserInfo/ChangePassword", r -> {
			JsonObject u = r.user();
			// type 0 sets a new password after the account's mobile passed a code check
			String mobile = u.has("Mobile") ? u.get("Mobile").getAsString() : "";
			boolean reset = r.intParam("type", 1) == 0 && s.isVerified(mobile);
			if (!reset && !r.param("oldPassword", "").equals(u.get("Password").getAsString())) throw new Fail("原密码错误");
			u.addProperty("Password", r.param("newPassword", ""));
			if (reset) s.useCode(mobile);
			return ok();
		});
		s.on("UserInfo/ChangeMobile", r -> {
			JsonObject u = r.user();
			String mobile = code(r);
			if (find(teachers(), "Mobile", mobile) != null) throw new Fail("该手机号已被其他帐号绑定");
			u.addProperty("Mobile", mobile);
			s.useCode(mobile);
			return ok();
		});
		s.on("Mobile/UploadConcruptionLog", r -> {
			s.log(r.json.toString());
			return ok();
		});
		s.on("Login/AddJPushClient", r -> {
			r.user().addProperty("ClientId", r.param("clientId", ""));
			return ok();
		});

		// what MainTabsActivity asks on start
		s.on("Book/GetBookSortTree", r -> ok("sortList", s.table("school", "sorts")));
		s.on("Activity/GetAdInfo", r -> {
			JsonObject ad = s.data("account").getAsJsonObject("ad");
			return ad == null ? ok() : ok("adInfo", ad);
		});
		s.on("Home/GetPhoneNum", r -> ok("phoneNum", s.data("account").get("phoneNum")));
		s.onPath("/html/about", r -> StubServer.html("关于我们", "<p>客服电话: " + StubServer.esc(s.data("account").get("phoneNum").getAsString()) + "</p>"));
		s.on("mobile/UpdateVersion", r -> {
			JsonObject v = s.data("account").getAsJsonObject("version");
			if (r.method.equals("POST")) // SettingActivity's form POST reads flat keys
				return ok("url", v.get("Url"), "version", v.get("Version"), "descs", v.get("Descs"));
			return ok("version", v);
		});
		s.on("UserInfo/GetTeacherInfo", r -> {
			JsonObject u = r.user();
			JsonArray classes = new JsonArray();
			for (JsonElement id : u.getAsJsonArray("ClassIds")) {
				JsonObject c = find(s.table("school", "classes"), "ClassId", id.getAsInt()).deepCopy();
				c.addProperty("StudentNum", StubServer.filter(s.table("school", "pupils"), "ClassId", id.getAsInt()).size());
				classes.add(c);
			}
			return ok("classList", classes, "user", view(u));
		});
		s.on("Shopping/GetMyShoppingCarCount", r -> ok("numberCount", StubServer.filter(s.table("cart", "items"), "UserId", r.uid()).size()));
		// Home/GetUnReadCount (unread book sheets) is the bookstore module's
	}

	private JsonArray teachers() { return s.table("school", "teachers"); }

	/** The account as the app reads it (TeacherBean and GetTeacherInfo's user): no password, with the school's name. */
	private JsonObject view(JsonObject u) {
		JsonObject v = StubServer.without(u, "Password");
		JsonObject school = find(s.table("school", "schools"), "SchoolId", u.get("SchoolId").getAsInt());
		v.addProperty("SchoolName", school == null ? "" : school.get("SchoolName").getAsString());
		return v;
	}

	private static String mobile(Req r) {
		String m = r.param("mobile", "");
		if (!m.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
		return m;
	}

	/** Checks the request's code against the mobile's current one; returns the mobile. */
	private String code(Req r) {
		String m = r.param("mobile", "");
		if (!s.checkCode(m, r.param("code"))) throw new Fail("验证码错误");
		return m;
	}

	private Object login(Req r) {
		String name = r.param("userName", "");
		JsonObject u = find(teachers(), "UserName", name);
		if (u == null && !name.isEmpty()) u = find(teachers(), "Mobile", name);
		if (u == null) throw new Fail("帐号不存在");
		if (!u.get("Password").getAsString().equals(r.param("password"))) throw new Fail("密码错误");
		int uid = u.get("UserId").getAsInt();
		String mobile = u.get("Mobile").getAsString();
		if (mobile.isEmpty()) return StubServer.obj("result", 2, "msg", "未绑定手机", "uid", uid);
		String unionid = r.param("unionid", "");
		if (!unionid.isEmpty()) u.addProperty("UnionId", unionid);
		return ok("use", view(u), "token", s.newToken(uid), "uid", uid, "mobile", mobile,
				"isvipSign", u.get("IsVIPSign").getAsInt(), "url", aboutUs());
	}

	private Object register(Req r) {
		String mobile = r.param("mobile", "");
		if (!s.isVerified(mobile)) throw new Fail("请先验证手机号");
		if (find(teachers(), "Mobile", mobile) != null) throw new Fail("该手机号已注册");
		int uid = StubServer.nextId(teachers(), "UserId");
		JsonObject u = StubServer.obj("UserId", uid, "UserName", mobile, "Password", r.param("password", ""),
				"Mobile", mobile, "RealName", r.param("realName", ""), "NickName", r.param("nickname", ""),
				"Grade", r.intParam("grade", 0), "UnionId", r.param("unionid", ""), "Photo", r.param("photo", ""),
				"InvitationCode", r.param("inviteCode", ""), "SchoolId", 0, "IsVIPSign", 0, "Sex", 0,
				"StateCode", "", "TeacherName", "", "GradeStr", "", "PersonGradeAndClass", "", "ClassIds", new JsonArray());
		teachers().add(u);
		s.useCode(mobile);
		return ok("access_token", s.newToken(uid), "uid", uid, "isvipSign", 0, "url", aboutUs());
	}

	/** The about-us page's address, on this stand-in. */
	private String aboutUs() { return s.url(s.data("account").get("aboutUsUrl").getAsString()); }
}
