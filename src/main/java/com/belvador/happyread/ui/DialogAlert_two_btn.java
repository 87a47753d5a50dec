/*
 * Reuses the one-button dialog's static helpers for the box and the texts, then adds a horizontal
 * row holding both buttons. The title and message views are kept in fields, so they can be changed
 * after the dialog is showing.
 */
package com.belvador.happyread.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;

/**
 * Alert with a title, a message and two buttons, shown as soon as it is made. The left button has
 * the id R.id.ly1 and the right one R.id.ly2, so one listener can tell them apart; the listeners
 * decide whether the dialog closes.
 */
public class DialogAlert_two_btn extends Dialog {

	private final TextView mTitleView;
	private final TextView mMessageView;

	public DialogAlert_two_btn(Context context, String title, String message, String leftText, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = DialogAlert_one_btn.box(context);
		mTitleView = DialogAlert_one_btn.text(context, title, 18);
		root.addView(mTitleView);
		mMessageView = DialogAlert_one_btn.text(context, message, 15);
		root.addView(mMessageView);
		// Width 0 with weight 1 on both buttons splits the row equally, whatever the length of the
		// two labels.
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(DialogAlert_one_btn.button(context, R.id.ly1, leftText, leftListener),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(DialogAlert_one_btn.button(context, R.id.ly2, rightText, rightListener),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		show();
	}

	/**
	 * Takes a View visibility constant: GONE also removes the title's space, while INVISIBLE keeps
	 * it.
	 */
	public void setTitleVisiable(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	/**
	 * Returns the same value as Dialog.isShowing.
	 */
	public boolean isShow() {
		return isShowing();
	}
}
