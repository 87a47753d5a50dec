/*
 * The constructor builds the whole dialog in code, as a white rounded vertical box of centred
 * texts, and shows it at once. The static helpers box, text and button are reused by
 * DialogAlert_two_btn, so changing them restyles both dialogs.
 */
package com.belvador.happyread.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;

/**
 * Alert with a title, a message and one button (id R.id.ly1), shown as soon as it is made; the
 * button's listener decides whether the dialog closes.
 */
public class DialogAlert_one_btn extends Dialog {

	public DialogAlert_one_btn(Context context, String title, String message, String btnText,
			View.OnClickListener listener) {
		super(context);
		// Must run before setContentView, since the platform throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = box(context);
		root.addView(text(context, title, 18));
		root.addView(text(context, message, 15));
		root.addView(button(context, R.id.ly1, btnText, listener));
		setContentView(root);
		// Because show runs inside the constructor, creating the object is enough to display it;
		// callers need the reference only to close it.
		show();
	}

	static LinearLayout box(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// At least 280dp wide, 840px at density 3, so short texts do not shrink the box.
		root.setMinimumWidth((int) (280 * context.getResources().getDisplayMetrics().density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		root.setBackground(bg);
		return root;
	}

	static TextView text(Context context, String text, int sp) {
		TextView tv = new TextView(context);
		// 12dp of padding on every side of every text, buttons included.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setText(text);
		return tv;
	}

	/**
	 * A button is a text at 16sp, coloured blue and given the id; a null listener leaves it with
	 * no click action.
	 */
	static TextView button(Context context, int id, String text, View.OnClickListener listener) {
		TextView btn = text(context, text, 16);
		btn.setId(id);
		btn.setTextColor(0xFF5E9CEA);
		btn.setOnClickListener(listener);
		return btn;
	}
}
