/*
 * Reads and writes a few app-wide settings through SPUtils, with one getter and setter pair for
 * each key string held in the fields. Each getter passes SPUtils a default of the type it then
 * casts to, so a key's default, setter argument and cast must all stay the same type.
 */
package com.belvador.happyread.sp;

import android.content.Context;

import com.belvador.happyread.utils.SPUtils;

/**
 * 系统相关的SharedPreferences
 */
public class SysSP {

	// 是否接收消息
	private String isReceivesMessage = "isReceivesMessage";
	// 关于我们 url
	private String AboutUsUrl = "AboutUsUrl";
	// 是否第一次打开app
	private String isFirstOpenApp = "isFirstOpenApp";
	// 服务端 app 版本号
	private String serverAppVer = "serverAppVer";

	/**
	 * Context passed to every SPUtils call.
	 */
	private Context context;

	public SysSP(Context mContext) {
		context = mContext;
	}

	public boolean getIsReceivesMessage() {
		return (Boolean) SPUtils.get(context, isReceivesMessage, true);
	}

	public void setIsReceivesMessage(boolean isReceives) {
		SPUtils.put(context, isReceivesMessage, isReceives);
	}

	public String getAboutUsUrl() {
		return (String) SPUtils.get(context, AboutUsUrl, "");
	}

	public void setAboutUsUrl(String url) {
		SPUtils.put(context, AboutUsUrl, url);
	}

	public Boolean getIsFirstOpenApp() {
		return (Boolean) SPUtils.get(context, isFirstOpenApp, true);
	}

	public void setIsFirstOpenApp(boolean isFirst) {
		SPUtils.put(context, isFirstOpenApp, isFirst);
	}

	public String getServerAppVer() {
		return (String) SPUtils.get(context, serverAppVer, "1.0.0");
	}

	public void setServerAppVer(String ver) {
		SPUtils.put(context, serverAppVer, ver);
	}

}
