/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. The project's own code,
 * written from how the app calls it: the signed-in account of a platform. Nobody signs in here
 * (see Platform), so every value is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
