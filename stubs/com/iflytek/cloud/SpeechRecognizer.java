/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it. A plain stand-in: the parameters are taken but
 * nothing is ever recognised (the app listens through RecognizerDialog).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	private static SpeechRecognizer recognizer;

	private SpeechRecognizer() {
	}

	public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		if (recognizer == null) {
			recognizer = new SpeechRecognizer();
		}
		return recognizer;
	}

	public static SpeechRecognizer getRecognizer() {
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean destroy() {
		synchronized (SpeechRecognizer.class) {
			if (recognizer == this) {
				recognizer = null;
			}
		}
		return true;
	}
}
