/*
 * Stores the signed-in user's profile fields and shop counters as string preferences and exposes
 * them through the static instance, so any screen can read them without holding a reference to the
 * application. setUserBean keeps the bean in memory and fans its fields out to the per-key
 * setters. Each setter writes through setPreference, except the school id, which goes through
 * SPUtils as an int. Getters read back with an empty-string default, except the id getters noted
 * below. Every call relies on onCreate having set instance and mPrefs first.
 */
package com.belvador.happyread;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvador.happyread.bean.ClassBean;
import com.belvador.happyread.bean.UserBean;
import com.belvador.happyread.utils.SPUtils;
import com.belvador.happyread.utils.SystemInfo;

import java.util.ArrayList;

/**
 * Process-wide singleton holding the user's profile and counters, mirrored into the
 * SharedPreferences file that the login's UserSP and SPUtils also write.
 */
public class HappyReadApplication extends Application {
	private SharedPreferences mPrefs;
	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application.
	 */
	private static HappyReadApplication instance;
	private UserBean userBean;
	private ArrayList<ClassBean> myClassList;

	public void onCreate() {
		super.onCreate();
		HappyReadApplication.instance = (HappyReadApplication) this;
		mPrefs = getSharedPreferences(SPUtils.FILE_NAME, MODE_PRIVATE);
	}

	public static HappyReadApplication getInstance() {
		return HappyReadApplication.instance;
	}

	public String getPreference(String PrefId) {
		return getPreference(PrefId, "");
	}

	public String getPreference(String PrefId, String defaultValue) {
		String value = mPrefs.getString(PrefId, defaultValue);
		return value;
	}

	/**
	 * An empty or null value removes the key instead of storing "", so a later read yields the
	 * caller's default. Writes use commit, which finishes before returning.
	 */
	public void setPreference(String PrefId, String value) {
		if (TextUtils.isEmpty(value)) {
			mPrefs.edit().remove(PrefId).commit();
		} else {
			mPrefs.edit().putString(PrefId, value).commit();
		}
	}

	public UserBean getUserBean() {
		return userBean;
	}

	/**
	 * The class list is held only in memory and is not written to preferences, so it stays null
	 * until setMyClassList is called.
	 */
	public ArrayList<ClassBean> getMyClassList() {
		return myClassList;
	}

	public void setMyClassList(ArrayList<ClassBean> myClassList) {
		this.myClassList = myClassList;
	}

	/**
	 * A non-null bean copies its profile fields into preferences. Numeric ids become decimal
	 * strings, e.g. CityId 12 is stored as "12"; SchoolId is kept as an int. Null clears those keys
	 * and the password too, which the non-null path leaves untouched. Term, Account, HelpPage and
	 * the counters are never touched here.
	 */
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
		if (userBean != null) {
			// UserId passes straight through to the "Uid" key, while the other ids are appended to
			// "" to make strings first.
			setUID(userBean.UserId);
			setSchoolId(userBean.SchoolId + "");
			setCityId(userBean.CityId + "");
			setProvinceId(userBean.ProvinceId + "");
			setProvinceName(userBean.ProvinceName);
			setCityName(userBean.CityName);
			setAreaName(userBean.AreaName);
			setSchoolName(userBean.SchoolName);
			setPhotoStr(userBean.PhotoStr);
			setRealName(userBean.RealName);
			setUserName(userBean.UserName);
			setMobile(userBean.Mobile);
		} else {
			setUID("");
			setCityId("");
			setProvinceId("");
			setSchoolId("");
			setProvinceName("");
			setCityName("");
			setAreaName("");
			setSchoolName("");
			setPhotoStr("");
			setRealName("");
			setUserName("");
			setMobile("");
			setUserPwd("");
		}
	}

	public void setUID(String uid) {
		setPreference("Uid", uid);
	}

	public String getUID() {
		return getPreference("Uid");
	}

	/**
	 * Empty input stores 0. Any other string must parse as an int, or Integer.valueOf throws
	 * NumberFormatException; for example, "37" is stored as the int 37.
	 */
	public void setSchoolId(String schoolid) {
		SPUtils.put(this, "SchoolId", TextUtils.isEmpty(schoolid) ? 0 : Integer.valueOf(schoolid));
	}

	/**
	 * Reads the int with a default of 0 and turns it into text, so an unset school id reads as "0"
	 * rather than "".
	 */
	public String getSchoolId() {
		return SPUtils.get(this, "SchoolId", 0) + "";
	}

	public void setCityId(String cityid) {
		setPreference("cityid", cityid);
	}

	/** The live login keeps the city and province in SystemInfo's teacher, not in preferences. */
	public String getCityId() {
		// Because setCityId("") removes the key, a cleared city id falls back to the teacher's
		// city id here, or to "" when no teacher is set.
		return getPreference("cityid", SystemInfo.getTeacherBean() == null ? "" : SystemInfo.getTeacherBean().getCityId() + "");
	}

	public void setProvinceId(String provinceId) {
		setPreference("provinceid", provinceId);
	}

	public String getProvinceId() {
		return getPreference("provinceid", SystemInfo.getTeacherBean() == null ? "" : SystemInfo.getTeacherBean().getProvinceId() + "");
	}

	public void setProvinceName(String provinceName) {
		setPreference("ProvinceName", provinceName);
	}

	public String getProvinceName() {
		return getPreference("ProvinceName");

	}

	public void setCityName(String cityName) {
		setPreference("CityName", cityName);
	}

	public String getCityName() {
		return getPreference("CityName");
	}

	public void setAreaName(String areaName) {
		setPreference("AreaName", areaName);
	}

	public String getAreaName() {
		return getPreference("AreaName");
	}

	public void setSchoolName(String schoolName) {
		setPreference("SchoolName", schoolName);
	}

	public String getSchoolName() {
		return getPreference("SchoolName");
	}

	public void setPhotoStr(String photoStr) {
		setPreference("photoStr", photoStr);
	}

	public String getPhotoStr() {
		return getPreference("photoStr");
	}

	public void setRealName(String RealName) {
		setPreference("RealName", RealName);
	}

	public String getRealName() {
		return getPreference("RealName");
	}

	public void setUserName(String UserName) {
		setPreference("UserName", UserName);
	}

	public String getUserName() {
		return getPreference("UserName");
	}

	public void setUserPwd(String Pwd) {
		setPreference("Pwd", Pwd);
	}

	public String getUserPwd() {
		return getPreference("Pwd");
	}

	public void setTerm(String Term) {
		setPreference("Term", Term);
	}

	public String getTerm() {
		return getPreference("Term");
	}

	/**
	 * The mobile number is stored under the key "Phone".
	 */
	public void setMobile(String Mobile) {
		setPreference("Phone", Mobile);
	}

	public String getMobile() {
		return getPreference("Phone");
	}

	public void setAccount(String Account) {
		setPreference("Account", Account);
	}

	public String getAccount() {
		return getPreference("Account");

	}

	public void setHelpPage(String pageUrl) {
		setPreference("HelpPage", pageUrl);
	}

	public String getHelpPage() {
		return getPreference("HelpPage");
	}

	/**
	 * The counters are decimal strings written by MainActivity's refresh; unset ones read back as
	 * "".
	 */
	public void setCollectionNum(String number) {
		setPreference("collectionNum", number);
	}

	public String getCollectionNum() {
		return getPreference("collectionNum");
	}

	public void setOrderNum(String number) {
		setPreference("orderNum", number);
	}

	public String getOrderNum() {
		return getPreference("orderNum");
	}

	public void setShoppingCarNum(String number) {
		setPreference("shoppingCarNum", number);
	}

	public String getShoppingCarNum() {
		return getPreference("shoppingCarNum");
	}

	public void setMusicBookCount(String number) {
		setPreference("musicBookCount", number);
	}

	public String getMusicBookCount() {
		return getPreference("musicBookCount");
	}

	public void setScore(String score) {
		setPreference("score", score);
	}

	public String getScore() {
		return getPreference("score");
	}
}
