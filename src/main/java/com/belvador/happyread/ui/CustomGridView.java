/*
 * Extends GridViewExpand. While the flag is on, addHeaderView wraps each header in a FrameLayout
 * that measures the header at the grid's full measured width and lays it out shifted left by the
 * grid's left padding. Clipping is turned off on the grid, on the wrapper and on the wrapper's
 * parent, so the part past the padding is still drawn.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.GridViewExpand;

/**
 * Book grid with header rows. With setNeedIngroGridPadding(true) a header added afterwards spans
 * the grid's whole width, into the side padding the book cells keep.
 */
public class CustomGridView extends GridViewExpand {

	/**
	 * Read only when a header is added, so it must be set before addHeaderView to affect that
	 * header.
	 */
	private boolean mNeedIgnoreGridPadding;

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNeedIngroGridPadding(boolean need) {
		mNeedIgnoreGridPadding = need;
		// Child clipping stays off while the flag is on, so wrapped headers can draw outside the
		// padded area.
		setClipChildren(!need);
	}

	@Override
	public void addHeaderView(View v) {
		if (!mNeedIgnoreGridPadding) {
			super.addHeaderView(v);
			return;
		}
		// the header is drawn shifted left by the padding, over the grid's whole width
		FrameLayout outer = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				View child = getChildAt(0);
				// The header gets exactly the grid's full width, while the wrapper keeps the width
				// it was offered and takes the header's height.
				child.measure(MeasureSpec.makeMeasureSpec(CustomGridView.this.getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);
				setMeasuredDimension(MeasureSpec.getSize(widthSpec), child.getMeasuredHeight());
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				View child = getChildAt(0);
				// A negative left: with grid padding 15 the header spans -15 to width minus 15 in
				// the wrapper's coordinates, which covers the grid from edge to edge.
				int left = -CustomGridView.this.getPaddingLeft();
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		};
		outer.setClipChildren(false);
		outer.addView(v);
		super.addHeaderView(outer);
		// The wrapper has a parent only after super.addHeaderView has placed it; that parent must
		// not clip either, or the shifted header would be cut off.
		if (outer.getParent() instanceof ViewGroup) {
			((ViewGroup) outer.getParent()).setClipChildren(false);
		}
	}
}
