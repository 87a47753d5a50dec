/*
 * Adjusts a full-height PopupWindow before each drop-down show: on API 24 and later its height is
 * cut to the space between the anchor's visible bottom edge and the bottom of the screen.
 */
package com.belvador.happyread.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that, made full-height and dropped below an anchor, ends at the bottom of the
 * screen: from Android 7 it would otherwise cover the anchor.
 */
public class PopupWindowUtil extends PopupWindow {

	private final boolean mFullHeight;

	public PopupWindowUtil(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public PopupWindowUtil(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		// Fixed at construction, so a later setHeight(MATCH_PARENT) does not turn the adjustment
		// on.
		mFullHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void showAsDropDown(View anchor) {
		fitBelow(anchor);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		fitBelow(anchor);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	private void fitBelow(View anchor) {
		if (Build.VERSION.SDK_INT >= 24 && mFullHeight) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// For example, a screen 1920 pixels high and an anchor whose visible bottom is at 300
			// give a height of 1620.
			setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
		}
	}
}
