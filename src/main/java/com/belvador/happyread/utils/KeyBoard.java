/*
 * Hides the soft keyboard for the window of a given view.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoard {
	/**
	 * 隐藏键盘
	 */
	public static void hide (Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		// The view's window token picks the window, so the view must be attached to a window for
		// the hide to take effect.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
