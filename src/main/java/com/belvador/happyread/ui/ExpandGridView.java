/*
 * Overrides measuring so the height is not limited, and overrides touch dispatch so that move
 * events are swallowed while the flag is set.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView as tall as all its rows. With setDisallowScroller(true) it ignores drag moves, so a
 * drag over it scrolls the page around it.
 */
public class ExpandGridView extends GridView {

	private boolean mDisallowScroller;

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDisallowScroller(boolean disallow) {
		mDisallowScroller = disallow;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
		// bits store the mode; AT_MOST with that size lets the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes move events without passing them to the grid's children; down
		// and up still get through, so taps on cells keep working.
		if (mDisallowScroller && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
