/*
 * Wraps the server calls of the older screens. Each public method turns its arguments into named
 * form fields and posts them to one ServerAction endpoint, through the shared post helper and
 * Client.post. Every reply from one Api instance goes to the single callback given at
 * construction. A caller that fires two requests on the same instance must therefore tell the
 * replies apart itself. Nothing is returned; results arrive only through that callback.
 */
package com.belvador.happyread.api;

import android.content.Context;

import com.belvador.happyread.communication.ServerAction;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The older screens' server calls: each posts its form to the ServerAction that does the work,
 * through Client, and hands the reply to the callback given here.
 */
public class Api {
	private Context context;
	/**
	 * Receives every reply from this instance. It is fixed at construction and shared by all
	 * calls.
	 */
	private AjaxCallBack<String> callBack;

	public Api(Context context, AjaxCallBack<String> callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/** Posts the pairs key1, value1, key2, value2 ... to url. */
	private void post(String url, Object... kv) {
		AjaxParams params = new AjaxParams();
		// Walks the varargs two at a time, as a name and then its value. With an odd count the
		// last name has no value and is dropped, so ("a", 1, "b") posts only a=1.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// Each value becomes text through String.valueOf, so ints and longs are sent as
			// decimal text; for example, pageIndex 2 posts "2". A null value is passed on as null
			// rather than as the text "null". Names must be Strings, or the cast throws
			// ClassCastException.
			params.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
		}
		Client.post(context, url, params, callBack);
	}

	/**
	 * The phone number is posted under the field name userName. unionid is passed on as given,
	 * null included.
	 */
	public void longin(String phone, String password, String unionid) {
		post(ServerAction.TeacherLogin, "userName", phone, "password", password, "unionid", unionid);
	}

	public void getVerCode(String uid, String mobile, int type) {
		post(ServerAction.SendVerification, "uid", uid, "mobile", mobile, "type", type);
	}

	/**
	 * Takes the same uid, mobile and type as getVerCode, plus the code the user typed, and sends
	 * them to ConfirmVerification.
	 */
	public void sendVerCode(String uid, String mobile, String code, int type) {
		post(ServerAction.ConfirmVerification, "uid", uid, "mobile", mobile, "code", code, "type", type);
	}

	/**
	 * Sends only the mobile number; no uid is needed for this call.
	 */
	public void getForgetVerCode(String mobile) {
		post(ServerAction.GetPasswordForget, "mobile", mobile);
	}

	public void channgePwd(String uid, String newPassword, String oldPassword, int type) {
		post(ServerAction.ChangePassword, "uid", uid, "newPassword", newPassword, "oldPassword", oldPassword, "type", type);
	}

	public void channgePhone(String uid, String mobile, String code) {
		post(ServerAction.ChangeMobile, "uid", uid, "mobile", mobile, "code", code);
	}

	public void getTeacherInfo(String uid) {
		post(ServerAction.GetMyUserInfor, "uid", uid);
	}

	public void selectClass(String schoolId) {
		post(ServerAction.SelectClassForTeacher, "schoolId", schoolId);
	}

	/**
	 * Posts both the current classId and the newClassId together with type, all as decimal text
	 * apart from uid.
	 */
	public void changeClass(String uid, int type, int newClassId, int classId) {
		post(ServerAction.ChangeClassForTeacher, "uid", uid, "type", type, "newClassId", newClassId, "classId", classId);
	}

	public void getMyClass(String uid) {
		post(ServerAction.QueryClassByTeacherId, "uid", uid);
	}

	public void getMyClassDetail(int classId, int type) {
		post(ServerAction.GetMyClassDetail, "classId", classId, "type", type);
	}

	public void getStuInfo(String id) {
		post(ServerAction.GetStudentPersonHomeIndex, "uid", id);
	}

	/**
	 * Uses the same GetMyCollectionInfo endpoint as myCollections but adds pageIndex for paging;
	 * myCollections sends uid alone.
	 */
	public void stuCollections(String uid, int pageIndex) {
		post(ServerAction.GetMyCollectionInfo, "uid", uid, "pageIndex", pageIndex);
	}

	public void myCollections(String uid) {
		post(ServerAction.GetMyCollectionInfo, "uid", uid);
	}

	/**
	 * All six fields are always handed to post, the filters included, so the form has the same
	 * field set on every call.
	 */
	public void bookcity(String gradeId, String sortId, String name, String orderbytype, int pageIndex, int pageSize) {
		post(ServerAction.GetBookList, "gradeId", gradeId, "sortId", sortId, "name", name, "orderbytype", orderbytype,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getBookCate() {
		// With no pairs, the loop in post does nothing and an empty form is sent.
		post(ServerAction.GetBookSortTree);
	}

	/**
	 * Reuses GetBookList with a bookId in place of the filters and always asks for the first page.
	 * For example, bookRecommend(7, 4) posts bookId=7, pageIndex=1 and pageSize=4.
	 */
	public void bookRecommend(long bookId, int pageSize) {
		post(ServerAction.GetBookList, "bookId", bookId, "pageIndex", 1, "pageSize", pageSize);
	}

	/**
	 * Here bookId is a String, while the collect and like calls take a long; both end up as text
	 * in the form.
	 */
	public void bookDetail(String uid, String bookId) {
		post(ServerAction.GetBookDetailShow, "uid", uid, "bookId", bookId);
	}

	public void addBookCollection(String uid, long bookId) {
		post(ServerAction.AddBookCollect, "uid", uid, "bookId", bookId);
	}

	public void cancelBookCollection(String uid, long bookId) {
		post(ServerAction.DeleteBookCollect, "uid", uid, "bookId", bookId);
	}

	public void bookComments(long bookId, int pageIndex, int pageSize, String uid) {
		post(ServerAction.GetCommentShow, "bookId", bookId, "pageIndex", pageIndex, "pageSize", pageSize, "uid", uid);
	}

	public void sendBookCmt(String uid, long bookId, String comment) {
		post(ServerAction.AddComment, "uid", uid, "bookId", bookId, "comment", comment);
	}

	public void deleteComment(String uid, String commentId, String bookId) {
		post(ServerAction.DeleteComment, "uid", uid, "commentId", commentId, "bookId", bookId);
	}

	public void addGood(String uid, long bookId) {
		post(ServerAction.AddGood, "uid", uid, "bookId", bookId);
	}

	public void cancelGood(String uid, long bookId) {
		post(ServerAction.CancelGood, "uid", uid, "bookId", bookId);
	}

	public void getFeelList(String uid, String feelType, int pageIndex, int pageSize) {
		post(ServerAction.GetFeelList, "uid", uid, "feelType", feelType, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public void getFeelDetail(String feelId) {
		post(ServerAction.GetSingleFeel, "feelId", feelId);
	}

	/**
	 * Sends level as decimal text, together with the user id and the feel id.
	 */
	public void updateFeel(String uid, long feelId, int level) {
		post(ServerAction.UpdateFeel, "uid", uid, "feelId", feelId, "level", level);
	}

	/**
	 * Every filter is sent on each call: the int school, grade, city and area ids as decimal text,
	 * and term and year as given.
	 */
	public void getReportList(int type, int schoolId, int grade, String term, String year, int cityId, int areaId) {
		post(ServerAction.GetTeacherReport, "type", type, "schoolId", schoolId, "grade", grade, "term", term, "year", year,
				"cityId", cityId, "areaId", areaId);
	}

	/**
	 * Like getBookCate, this posts an empty form.
	 */
	public void getYearStr() {
		post(ServerAction.GetTermYear);
	}

	public void getCitys(String provinceId) {
		post(ServerAction.GetCityList, "provinceId", provinceId);
	}

	/**
	 * cityId is taken as a String here, while ReportCityBean holds it as an int, so callers
	 * convert it first.
	 */
	public void getAreas(String cityId) {
		post(ServerAction.GetAreaList, "cityId", cityId);
	}
}
