/*
 * Pull-to-refresh frame that stops treating a gesture as a pull once it turns sideways.
 * onInterceptTouchEvent records the down point and flags the gesture as horizontal on the first
 * move that passes the touch slop and is wider than it is tall. From then until the next down it
 * returns false without asking the base class.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame that leaves sideways gestures to its content (swipe-menu rows, banners):
 * once a move is more horizontal than vertical, the frame no longer takes it for a pull.
 */
public class SubPtrClassicFrameLayout extends PtrClassicFrameLayout {

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mHorizontal;

	public SubPtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public SubPtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mHorizontal = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// Example with a 16px slop: a move of dx 20, dy 5 sets the flag, while dx 20, dy
				// 30 does not. The flag is only reset on down, so a later vertical drift still
				// counts as horizontal.
				if (!mHorizontal && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					mHorizontal = true;
				}
				if (mHorizontal) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
