/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
