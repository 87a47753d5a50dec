/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. The project's own code,
 * written from how the app calls it: the signed-in account of a platform (all null until a
 * sign-in completes).
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String token;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
