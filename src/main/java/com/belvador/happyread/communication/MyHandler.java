/*
 * Dispatches Android messages by their what code: MSG_SUCCESS calls success, MSG_FAILED calls
 * failed, and any other code, MSG_TRY_AGAIN included, reaches only the base Handler.
 */
package com.belvador.happyread.communication;

import android.os.Handler;
import android.os.Message;

public abstract class MyHandler extends Handler {

	/**
	 * 请求失败
	 */
	public final static int MSG_FAILED = 0;
	/**
	 * 请求成功
	 */
	public final static int MSG_SUCCESS = 1;
	/**
	 * 重试
	 */

	public final static int MSG_TRY_AGAIN = 2;

	public abstract void success(Message msg);//成功的回调

	public abstract void failed(Message msg);//失败的回调

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_SUCCESS:
				// Any Throwable from a callback is swallowed, so a failing callback never stops
				// later messages from being handled.
				try {
					success(msg);
				} catch (Throwable e) {

				}
				break;
			case MSG_FAILED:
				try {
					failed(msg);
				} catch (Throwable e) {

				}
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
