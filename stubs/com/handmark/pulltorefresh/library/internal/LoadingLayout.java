/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry here
 * serves. The project's own code, written from how the app calls it: the label shown at the top
 * or bottom while a refresh runs (hidden otherwise).
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingLayout extends TextView {

	public LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setText("正在加载...");
		setVisibility(GONE);
	}

	/**
	 * Shown at once here; the real label shows only while pulling.
	 */
	public void setPullLabel(CharSequence pullLabel) {
		setText(pullLabel);
	}
}
