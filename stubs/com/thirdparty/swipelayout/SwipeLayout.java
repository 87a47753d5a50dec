/*
 * Stand-in for the app's SwipeLayout (com.thirdparty.swipelayout), which no registry here serves.
 * The project's own code, written from how the app calls it. A FrameLayout whose last child is
 * the surface and whose first child the bottom view (e.g. a delete button at the right edge): a
 * leftward drag on the surface slides it aside by the bottom view's width, a rightward one slides
 * it back; a tap that is no drag counts as a click on the list row holding the layout.
 * setEnable(false) turns the dragging off and closes it. ShowMode is taken; the surface always
 * slides.
 */
package com.thirdparty.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	public enum ShowMode {
		PullOut
	}

	private boolean enable = true;
	private final int touchSlop;
	private float downX;
	private boolean dragging;
	private boolean intercepting;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (!enable && getChildCount() > 0) {
			getChildAt(getChildCount() - 1).setTranslationX(0);
		}
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (enable && getChildCount() > 1 && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					View surface = getChildAt(getChildCount() - 1);
					surface.setTranslationX(ev.getX() < downX ? -getChildAt(0).getWidth() : 0);
				} else if (!intercepting) {
					clickInList();
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	private void clickInList() {
		View item = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			item = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(item);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		intercepting = true;
		boolean result = track(ev);
		intercepting = false;
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enable) {
			return super.onTouchEvent(ev);
		}
		track(ev);
		return true;
	}
}
