/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry here serves. The project's
 * own code, written from how the app calls it. A plain stand-in: no push service runs, the device
 * has no registration id (""), and init/stop/resume do nothing. The action and extra names are
 * the ones the push service broadcasts with, so a broadcast sent with them reaches MyReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/**
	 * Does nothing in this stub, whereas the JPush SDK's init starts its push service and
	 * registers the device.
	 */
	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
