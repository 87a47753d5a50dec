/*
 * Makes a ListView report the full height of all its rows, so a parent scroll view scrolls the
 * whole list.
 */
package com.belvador.happyread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures its full height, for a list inside a scroll view.
 */
public class MeasureHeightListView extends ListView {

	public MeasureHeightListView(Context context) {
		super(context);
	}

	public MeasureHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits the bits a MeasureSpec keeps for size.
	 * With AT_MOST, the rows' total height is used, and the parent's height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every row is measured, so the view is as tall as all its rows (for use inside a scroll view).
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
