/*
 * Stand-in for GoodView (com.wx.goodview), which no registry here serves. The project's own code,
 * written from how the app calls it: a small popup with the given text or image shown just above
 * a view, closed again after 800 ms.
 */
package com.wx.goodview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {

	private final TextView content;

	public GoodView(Context context) {
		super(context);
		content = new TextView(context);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setTouchable(false);
	}

	public void setText(String text) {
		content.setText(text);
		content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	public void setImage(int resId) {
		content.setText("");
		content.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * Unlike the library's GoodView, the popup neither rises nor fades; it stays still above v
	 * until it is dismissed.
	 */
	public void show(View v) {
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(v, 0, -v.getHeight() - content.getMeasuredHeight());
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, 800);
	}
}
