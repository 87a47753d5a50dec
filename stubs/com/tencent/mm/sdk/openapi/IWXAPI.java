/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves. The
 * project's own code, written from how the app calls it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * The SDK's IWXAPI also declares handleIntent, openWXApp and more.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendAuth.Req req);

	void detach();
}
