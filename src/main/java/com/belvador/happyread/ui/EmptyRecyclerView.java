/*
 * Adds no behaviour: all three constructors only call RecyclerView's, so layout, scrolling and
 * adapter handling work as in the base class.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the book store grid; its adapter shows the empty placeholder itself.
 */
public class EmptyRecyclerView extends RecyclerView {

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
