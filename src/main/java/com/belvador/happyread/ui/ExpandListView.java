/*
 * Changes only measuring: the height spec is replaced by AT_MOST with the largest size a
 * MeasureSpec can hold, MAX_VALUE >> 2, since the top two bits carry the mode. The list then
 * reports its full content height, and the parent that holds it does the scrolling.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView as tall as all its rows.
 */
public class ExpandListView extends ListView {

	public ExpandListView(Context context) {
		super(context);
	}

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every row is measured, so the view is as tall as all its rows (for use inside a scroll view).
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
