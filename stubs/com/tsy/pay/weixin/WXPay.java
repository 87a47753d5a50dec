/*
 * Stand-in for the tsy pay wrapper's WeChat part (com.tsy.pay.weixin), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in: no money
 * moves. WeChat is not installed on the device, so doPay() answers on the main thread with
 * onError(1) (WeChat missing or too old).
 */
package com.tsy.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {

	public interface WXPayResultCallBack {
		void onSuccess();

		void onError(int error_code);

		void onCancel();
	}

	private static final int NO_OR_LOW_WX = 1;

	private static WXPay instance;

	private WXPay() {
	}

	/**
	 * Context and appId are ignored here; the library's init creates a WeChat API object with them
	 * and registers the app id.
	 */
	public static void init(Context context, String appId) {
		if (instance == null) {
			instance = new WXPay();
		}
	}

	public static WXPay getInstance() {
		return instance;
	}

	public void doPay(String payParam, final WXPayResultCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(NO_OR_LOW_WX);
			}
		});
	}
}
