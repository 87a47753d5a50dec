/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. The project's own code,
 * written from how the app calls it. A plain stand-in for a sign-in platform: showUser answers
 * on the main thread as a user who cancels (there is no WeChat on the device), through the
 * listener's onCancel. Only a test may make it authorise, with setTestAccount(...): showUser then
 * fills getDb() with that account and calls onComplete. setTestAccount(null, ...) restores the
 * default.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static PlatformDb testAccount;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	/** For tests only: the account a sign-in answers with, or null for a cancelled sign-in. */
	public static void setTestAccount(String userId, String token, String userName, String userIcon) {
		if (userId == null) {
			testAccount = null;
			return;
		}
		testAccount = new PlatformDb();
		testAccount.userId = userId;
		testAccount.token = token;
		testAccount.userName = userName;
		testAccount.userIcon = userIcon;
	}

	public abstract String getName();

	public boolean isValid() {
		return db.token != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformDb answer = testAccount;
				if (listener == null) {
					return;
				}
				if (answer == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.userId = answer.userId;
				db.token = answer.token;
				db.userName = answer.userName;
				db.userIcon = answer.userIcon;
				listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
			}
		});
	}

	/** The content of one share, as the share sheet hands it to a customize callback. Nothing
	 * is sent anywhere, so the text is not kept. */
	public static class ShareParams {
		public void setText(String text) {
		}
	}
}
