/*
 * Hides the soft keyboard by handing the field's window token to the InputMethodManager, so the
 * field must still be attached to a window when this is called.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard shortcut.
 */
public class KeyBoardUtils {

	/** Hides the soft keyboard shown for the given field. */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
