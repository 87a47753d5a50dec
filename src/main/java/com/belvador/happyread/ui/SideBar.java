/*
 * Draws its labels evenly down its height and maps the y of a touch to a label index. onTouchEvent
 * and onDraw share mChoose: a touch sets it and redraws that label in red, and lifting resets it
 * to -1. The listener is called only when the index changes, so sliding within one letter reports
 * it once.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z index. Touching or sliding over it reports the letter under the finger and shows
 * it in the floating TextView given to setTextView until the finger is lifted.
 */
public class SideBar extends View {

	/**
	 * 27 entries, the alphabet with "#" last; both the cell height and the touch mapping divide by
	 * this length.
	 */
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted label, or -1 when no touch is active.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content: a narrow column with about 16dp per letter
		float density = getResources().getDisplayMetrics().density;
		// resolveSize respects exact and at-most sizes from the parent; with wrap_content at
		// density 2 it asks for 48px of width and 27 * 16 * 2 = 864px of height.
		setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
				resolveSize((int) (LETTERS.length * 16 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each label gets an equal cell: 864px / 27 = 32px.
		float cell = height / (float) LETTERS.length;
		// Text size is 80% of the cell but never above 12sp, so a short bar shrinks the letters
		// and a tall one does not enlarge them.
		mPaint.setTextSize(Math.min(cell * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
			// Centres each letter across the width by its own measured width.
			float x = (width - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline is the bottom of cell i less half the spare height: with 32px cells and
			// 24px text, the first baseline sits at 32 - 4 = 28.
			canvas.drawText(LETTERS[i], x, cell * (i + 1) - (cell - mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The fraction of the height times 27, truncated: y 100 on an 864px bar gives 3.125, so
		// index 3, "D". Below the bar the index is 27 or more and is ignored further down; just
		// above the top, truncation toward zero still yields 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			// Lifting or cancelling clears the highlight and hides the floating text without
			// calling the listener.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mChoose = -1;
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				invalidate();
				break;
			default:
				// Repeated moves inside one cell are skipped, so the listener and the floating
				// text change once per letter.
				if (index != mChoose && index >= 0 && index < LETTERS.length) {
					mChoose = index;
					if (mListener != null) {
						mListener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[index]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					invalidate();
				}
				break;
		}
		// Always true, so the view keeps receiving the move and up events of the gesture.
		return true;
	}
}
