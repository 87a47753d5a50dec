/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry here serves.
 * The project's own code, written from how the app calls it. A plain stand-in for the share
 * sheet: show() answers on the main thread as a user who closes the sheet without sharing
 * (the callback's onCancel). Only a test may make a share go through, with
 * setTestShareDone(true): show() then picks WeChat, lets the customize callback see it and calls
 * onComplete. Nothing is sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	private static boolean testShareDone;

	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/** For tests only: whether show() completes the share (false: the user cancels). */
	public static void setTestShareDone(boolean done) {
		testShareDone = done;
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * These setters drop their values in this stub, whereas OnekeyShare keeps them as the title,
	 * text, image and links of the share.
	 */
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(final Context context) {
		final boolean done = testShareDone;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform platform = new Wechat(context);
				if (!done) {
					if (callback != null) {
						callback.onCancel(platform, Platform.ACTION_SHARE);
					}
					return;
				}
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, new Platform.ShareParams());
				}
				if (callback != null) {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
