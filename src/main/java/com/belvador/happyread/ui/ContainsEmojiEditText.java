/*
 * All three constructors append one InputFilter to the filters the view already has, so existing
 * limits such as a maximum length keep working. The filter scans each edit's new text char by char
 * and drops the chars that isEmoji flags.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji: typed or pasted emoji characters are dropped, the rest is kept.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Copies the current filters into an array one longer, so the new filter goes after them
		// rather than replacing them.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// kept stays null while no char has been dropped, and returning null tells the
				// framework to accept the source unchanged. At the first dropped char it is seeded
				// with the text before it and then gathers the later kept chars, so "a", U+2600,
				// "b" becomes "a", then "ab".
				StringBuilder kept = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isEmoji(c)) {
						if (kept == null) {
							kept = new StringBuilder(source.subSequence(start, i));
						}
					} else if (kept != null) {
						kept.append(c);
					}
				}
				return kept;
			}
		};
		setFilters(filters);
	}

	/** Surrogate halves (emoji outside the basic plane) and the symbol blocks emoji use. */
	private static boolean isEmoji(char c) {
		// Each char is tested alone, so both halves of a surrogate pair are dropped; U+FE0F is the
		// emoji variation selector and U+200D the zero-width joiner.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
	}
}
