/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves. The
 * project's own code, written from how the app calls it. A plain stand-in: WeChat is not
 * installed on the device, so no request is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(SendAuth.Req req) {
				return false;
			}

			@Override
			public void detach() {
			}
		};
	}
}
