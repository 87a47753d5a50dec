/*
 * Two-column grid of square cells. setImagesData replaces all children with one ImageView per item
 * from the adapter. onMeasure sizes every child to one cell and derives the height from the row
 * count, and onLayout places child i in column i % 2, row i / 2. The adapter must be set before
 * setImagesData, or the grid stays empty.
 */
package com.belvador.happyread.ui.groupimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Square images in rows of two (one image takes one cell), spaced 4dp apart; the adapter loads
 * each image.
 */
public class GridImageView<T> extends ViewGroup {

	private static final int COLUMNS = 2;
	private final int mGap;
	private GridImageViewAdapter<T> mAdapter;

	public GridImageView(Context context) {
		this(context, null);
	}

	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 4dp gap, truncated to whole pixels.
		mGap = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(GridImageViewAdapter<T> adapter) {
		mAdapter = adapter;
	}

	public void setImagesData(List<T> data) {
		removeAllViews();
		// Null data or no adapter leaves no children, so the height is just the padding.
		if (data == null || mAdapter == null) {
			requestLayout();
			return;
		}
		for (T item : data) {
			ImageView imageView = mAdapter.generateImageView(getContext());
			addView(imageView);
			// The view is added before loading, so the adapter always receives a view that already
			// has its parent.
			mAdapter.onDisplayImage(getContext(), imageView, item);
		}
		requestLayout();
	}

	private int cellSize(int width) {
		// Two cells and one gap fill the inner width: at 300px wide, with no padding and an 8px
		// gap, each cell is 146px.
		return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the spec's size whatever its mode; the height spec is ignored because the
		// height follows from the width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int cell = cellSize(width);
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Three images make 2 rows, so with 146px cells and an 8px gap the content is 2 * 146 + 8
		// = 300px high.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Index 2 lands in column 0, row 1: left at the padding, top 146 + 8 = 154px below the
			// top padding.
			int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
			int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
