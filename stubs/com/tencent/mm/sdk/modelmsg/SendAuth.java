/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves. The
 * project's own code, written from how the app calls it: a sign-in request.
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

	/**
	 * The SDK's SendAuth.Req also extends BaseReq.
	 */
	public static class Req {
		public String scope;
		public String state;
	}
}
