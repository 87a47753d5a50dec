/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
