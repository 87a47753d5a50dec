/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry here serves. The project's own code,
 * written from how the app calls it. A plain stand-in: there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
