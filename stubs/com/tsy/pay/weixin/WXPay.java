/*
 * Stand-in for the tsy pay wrapper's WeChat part (com.tsy.pay.weixin), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in: no money
 * moves. WeChat is not installed on the device, so doPay() answers on the main thread with
 * onError(1) (WeChat missing or too old). Only a test may make it report a payment, with
 * setTestPaid(true).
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

	public static final int NO_OR_LOW_WX = 1;

	private static WXPay instance;
	private static boolean testPaid;

	private WXPay() {
	}

	public static void init(Context context, String appId) {
		if (instance == null) {
			instance = new WXPay();
		}
	}

	public static WXPay getInstance() {
		return instance;
	}

	/** For tests only: whether doPay() reports the order as paid (false: WeChat missing). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void doPay(String payParam, final WXPayResultCallBack callback) {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callback.onSuccess();
				} else {
					callback.onError(NO_OR_LOW_WX);
				}
			}
		});
	}
}
