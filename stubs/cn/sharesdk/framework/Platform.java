/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. The project's own code,
 * written from how the app calls it. A plain stand-in for a sign-in platform: showUser answers
 * on the main thread as a user who cancels (there is no WeChat on the device), through the
 * listener's onCancel.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	/**
	 * Always answers onCancel here; ShareSDK instead signs the user in and passes the account's
	 * data to onComplete, or calls onError.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				}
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
