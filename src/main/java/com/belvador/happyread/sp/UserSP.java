/*
 * Stores the logged-in user's details through SPUtils, with one getter and setter pair for each
 * key string held in the fields. Flags such as the vip and message state are kept as the strings
 * "0" and "1" rather than booleans. The school id is the exception: it lives only in this
 * instance's field, so another UserSP built from the same context does not see it.
 */
package com.belvador.happyread.sp;

import android.content.Context;

import com.belvador.happyread.utils.SPUtils;

/**
 * 用户信息相关的SharedPreferences
 */
public class UserSP {
	// 登录后的uid
	private String Uid = "Uid";

	// 登录名
	private String Name = "Name";

	// 登录时的密码
	private String PassWord = "PassWord";

	// 联系方式
	private String Phone = "Phone";

	// 教师是否是vip Sign=0 不是vip Sign=1 是vip
	private String isvipSign = "isvipSign";

	// 学校Id，仅保存在成员变量中，不写入SharedPreferences
	private String SchoolId = "SchoolId";

	// accessToken
	private String accessToken = "accessToken";

	// 老师是否有消息 0 没有，1 有
	private String hasMessage = "hasMessage_teacher";

	private Context context;

	public UserSP(Context mContext) {
		context = mContext;
	}

	// 登录后的uid
	public String getUid() {
		// Passes "0" as the default, in the same string form as the other numeric values here.
		return (String) SPUtils.get(context, Uid, "0");
	}

	// 登录后的uid
	public void setUid(String _uid) {
		SPUtils.put(context, Uid, _uid);
	}

	// 登录名
	public String getName() {
		return (String) SPUtils.get(context, Name, "");
	}

	// 登录名
	public void setName(String _Name) {
		SPUtils.put(context, Name, _Name);
	}

	// 登录时的密码
	public String getPassWord() {
		return (String) SPUtils.get(context, PassWord, "");
	}

	// 登录时的密码
	public void setPassWord(String _PassWord) {
		SPUtils.put(context, PassWord, _PassWord);
	}

	// 联系方式
	public String getPhone() {
		return (String) SPUtils.get(context, Phone, "");
	}

	// 联系方式
	public void setPhone(String _Phone) {
		SPUtils.put(context, Phone, _Phone);
	}

	// 教师是否是vip Sign=0 不是vip Sign=1 是vip
	public String getIsvipSign() {
		return (String) SPUtils.get(context, isvipSign, "0");
	}

	// 教师是否是vip Sign=0 不是vip Sign=1 是vip
	public void setIsvipSign(String _vipSign) {
		SPUtils.put(context, isvipSign, _vipSign);
	}

	// 学校Id，仅保存在成员变量中
	public String getSchoolId() {
		// Until setSchoolId runs, this returns the field's initial value, the string "SchoolId",
		// rather than a stored id.
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}

	// accessToken
	public String getAccessToken() {
		return (String) SPUtils.get(context, accessToken, "");
	}

	// accessToken
	public void setAccessToken(String Token) {
		SPUtils.put(context, accessToken, Token);
	}

	// 老师是否有消息 0 没有，1 有
	public String getHasMessage() {
		// The stored key is "hasMessage_teacher", not the field's name.
		return (String) SPUtils.get(context, hasMessage, "0");
	}

	// 老师是否有消息 0 没有，1 有
	public void setHasMessage(String Message) {
		SPUtils.put(context, hasMessage, Message);
	}

}
