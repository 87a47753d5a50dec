/*
 * Tab view that draws a count badge near its top and shows the chosen tab through selection rather
 * than transparency. setAlpha becomes setSelected so the selectors react, and setMessageNumber
 * stores the count and redraws.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Bottom tab of the main screen: a TextView (android:text, android:drawableTop with a
 * state_selected selector, android:textColor with a state_selected colour list) with a red badge
 * showing a message count. setAlpha(f) marks the tab as the chosen one (f >= 0.5) instead of
 * fading it, so tabs set to 0 stay visible as unselected tabs.
 */
public class TabButton extends TextView {

	private int mMessageNumber;
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabButton(Context context) {
		super(context);
		init();
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mBadgePaint.setColor(Color.RED);
		mBadgeTextPaint.setColor(Color.WHITE);
		mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
		mBadgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
		// Starts unselected, so selector drawables and colours show the unselected state until
		// setAlpha is called.
		setSelected(false);
	}

	@Override
	public void setAlpha(float alpha) {
		// The view's real alpha never changes: 0.3 unselects and 0.7 selects.
		setSelected(alpha >= 0.5f);
	}

	/** Count shown in the badge; 0 or less hides it, more than 99 shows "99+". */
	public void setMessageNumber(int number) {
		mMessageNumber = number;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMessageNumber > 0) {
			float density = getResources().getDisplayMetrics().density;
			float radius = 8 * density;
			// The badge centre sits 14dp right of the horizontal middle, with its top 2dp below
			// the view's top. At density 2 the radius is 16px and the centre is at (width/2 + 28,
			// 20).
			float cx = getWidth() / 2f + 14 * density;
			float cy = radius + 2 * density;
			canvas.drawCircle(cx, cy, radius, mBadgePaint);
			String text = mMessageNumber > 99 ? "99+" : String.valueOf(mMessageNumber);
			Paint.FontMetrics fm = mBadgeTextPaint.getFontMetrics();
			// ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
			// on cy: with ascent -20 and descent 5 the baseline is at cy + 7.5.
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mBadgeTextPaint);
		}
	}
}
