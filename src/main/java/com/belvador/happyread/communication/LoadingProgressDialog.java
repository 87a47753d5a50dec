/*
 * Builds a waiting dialog entirely in code, with no layout resource: a dark, centred vertical
 * panel holding an indeterminate spinner above a white message line. The constructor is private,
 * so instances come only from createDialog, and setMessage changes the text afterwards.
 */
package com.belvador.happyread.communication;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small waiting dialog: a spinner with a message under it.
 */
public class LoadingProgressDialog extends Dialog {

	private final TextView mMessageView;

	private LoadingProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 16dp to pixels for this screen, for example 32 px at a density of 2.0, so the
		// padding looks the same at every density.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		layout.setPadding(pad, pad, pad, pad);
		// 0xCC000000 is black at alpha 0xCC, about 80% opaque, so the content behind shows
		// faintly.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setGravity(Gravity.CENTER);
		layout.addView(mMessageView);
		// requestWindowFeature must come before setContentView; after it, Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layout);
		// Clears the window's default background so only the dark panel is seen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside the dialog do not dismiss it. The back key still can, because setCancelable
		// is left unchanged.
		setCanceledOnTouchOutside(false);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		return new LoadingProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}
}
