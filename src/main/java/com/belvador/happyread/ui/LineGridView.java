/*
 * Measures with an unlimited height so that every row is laid out. After the cells are drawn,
 * dispatchDraw paints light grey lines over them, using each child's own bounds.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, with thin lines between the cells.
 */
public class LineGridView extends GridView {

	private final Paint mLinePaint = new Paint();

	public LineGridView(Context context) {
		super(context);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mLinePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST every row gets
		// laid out.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		int count = getChildCount();
		// getNumColumns can be AUTO_FIT (-1) or 0 before layout; returning early then avoids a
		// modulo by zero or by a negative count.
		if (columns <= 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// a line under each cell, and one at its right except in the last column
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
			// i counts the children in order, so with 3 columns children 2, 5 and 8 close a row
			// and get no right line.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
		}
	}
}
