/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it. Nothing is ever recognised here, so no result is
 * made.
 */
package com.iflytek.cloud;

public abstract class RecognizerResult {

	public abstract String getResultString();
}
