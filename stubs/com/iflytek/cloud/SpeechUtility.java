/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it. A plain stand-in: there is no speech service to
 * connect to.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	/**
	 * The params are ignored here; the SDK reads its appid from them.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
