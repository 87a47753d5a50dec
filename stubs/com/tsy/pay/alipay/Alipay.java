/*
 * Stand-in for the tsy pay wrapper's Alipay part (com.tsy.pay.alipay), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in: no money
 * moves. doPay() answers on the main thread as a user who leaves the payment unpaid (onCancel).
 * Only a test may make it report a payment, with setTestPaid(true).
 */
package com.tsy.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alipay {

	public interface AlipayResultCallBack {
		void onSuccess();

		void onDealing();

		void onError(int error_code);

		void onCancel();
	}

	private static boolean testPaid;

	private final AlipayResultCallBack callback;

	public Alipay(Context context, String params, AlipayResultCallBack callback) {
		this.callback = callback;
	}

	/** For tests only: whether doPay() reports the order as paid (false: cancelled). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void doPay() {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callback.onSuccess();
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
