/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/**
	 * The code lives only in the message, unlike the SDK's getErrorCode().
	 */
	public SpeechError(int errorCode, String description) {
		super(errorCode + ": " + description);
	}
}
