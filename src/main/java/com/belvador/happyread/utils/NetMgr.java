/*
 * Delegates the network check to NetUtils.isConnected, so both classes always answer alike.
 */
package com.belvador.happyread.utils;

import android.content.Context;

/**
 * Network state, as asked by the older screens.
 */
public class NetMgr {

	public static boolean isNetAvailable(Context context) {
		return NetUtils.isConnected(context);
	}
}
