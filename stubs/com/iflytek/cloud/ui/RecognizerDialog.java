/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which no registry here serves. The project's
 * own code, written from how the app calls it. A plain stand-in: show() opens a small "please
 * speak" dialog that hears nothing; it closes at once (posted) and reports error 10118
 * ("no speech heard") to the listener, with no result.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	/**
	 * The initListener is never called here, whereas the SDK calls its onInit with the init result
	 * code.
	 */
	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		TextView text = new TextView(context);
		text.setText("请说话...");
		setContentView(text);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (listener != null) {
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
				}
			}
		});
	}
}
