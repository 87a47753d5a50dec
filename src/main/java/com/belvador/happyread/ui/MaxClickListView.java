/*
 * A ListView that measures itself to the full height of its items and ignores drag movement, so it
 * does not scroll by touch.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MaxClickListView extends ListView {

	public MaxClickListView(Context context) {
		super(context);
	}

	public MaxClickListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public MaxClickListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the list take as much height as its rows need.
		// Integer.MAX_VALUE >> 2 keeps that size within the bits a MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Move events are consumed and do nothing, so the list never scrolls, while down and up
		// events still reach ListView for item clicks.
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
