/*
 * Holds an ImageView scaled by one matrix and draws a dimmed mask with a white border over it. The
 * matrix is first fitted in onLayout, then changed by drags in onTouchEvent and by pinches in the
 * scale listener; after every change keepFrameCovered shifts it back so that no edge of the frame
 * shows empty space. The frame is worked out again from the current size whenever it is needed, so
 * the mask, the clamping and clip always agree.
 */
package com.belvador.happyread.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square image cropper: the picture can be dragged and pinch-zoomed under a square frame (the
 * width less 20dp on each side, centred, the rest darkened); it always covers the frame. clip()
 * returns what is inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView mImageView;
	/**
	 * The only record of where the picture lies: scale and translation are applied here and then
	 * pushed to the ImageView.
	 */
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private final int mPadding;
	private Bitmap mBitmap;
	/**
	 * False until onLayout has fitted the current bitmap; setZoomIamgeView resets it, so a new
	 * picture is fitted again.
	 */
	private boolean mFitted;
	/**
	 * Smallest scale that still covers the frame, set in onLayout; pinch zoom keeps the scale
	 * between this value and four times it.
	 */
	private float mMinScale = 1f;
	/**
	 * Position of the finger at the last event, used to turn move events into drag distances.
	 */
	private float mLastX, mLastY;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// 20dp in pixels, 40 at density 2; it is the frame's inset on the left and right.
		mPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMaskPaint.setColor(0x99000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = currentScale();
				float factor = detector.getScaleFactor();
				// Clamps the new scale: with mMinScale 0.5 and a current scale of 1.8, a factor of
				// 1.5 would give 2.7, which is capped at 2.0, so the factor applied becomes 2.0 /
				// 1.8.
				float target = Math.max(mMinScale, Math.min(mMinScale * 4, current * factor));
				factor = target / current;
				// Scaling about the pinch focus keeps the pinched spot under the fingers; zooming
				// out can open a gap at a frame edge, which keepFrameCovered then closes.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				return true;
			}
		});
	}

	/** The picture to crop (name as the callers spell it). */
	public void setZoomIamgeView(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		// Makes onLayout fit the new bitmap, and requestLayout ensures that a layout pass follows.
		mFitted = false;
		requestLayout();
	}

	private Rect frame() {
		// The frame's side is the width less both insets, centred vertically: a width of 1080 with
		// an inset of 60 gives 960, and a height of 1600 then gives a top of 320.
		int size = getWidth() - 2 * mPadding;
		int top = (getHeight() - size) / 2;
		return new Rect(mPadding, top, mPadding + size, top + size);
	}

	private float currentScale() {
		// Only the x scale is read; the matrix is only ever scaled uniformly and never rotated, so
		// that value stands for both axes.
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the cropper takes all the room it is offered, also for wrap_content
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Fits once per bitmap, and only after the view has a width, because the frame depends on
		// the width.
		if (!mFitted && mBitmap != null && getWidth() > 0) {
			Rect frame = frame();
			// Cover scale is the larger of the two ratios: a 960 frame over a 2000x1000 bitmap
			// gives max(0.48, 0.96) = 0.96, so the height fills the frame and the width runs past
			// it.
			mMinScale = Math.max(frame.width() / (float) mBitmap.getWidth(), frame.height() / (float) mBitmap.getHeight());
			mMatrix.setScale(mMinScale, mMinScale);
			// Centres the scaled picture in the view; the frame shares that centre, so the picture
			// is centred on the frame too.
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2,
					(getHeight() - mBitmap.getHeight() * mMinScale) / 2);
			mImageView.setImageMatrix(mMatrix);
			mFitted = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even with no bitmap, because keepFrameCovered cannot run without
		// one.
		if (mBitmap == null) {
			return true;
		}
		// The scale detector sees every event first, so isInProgress is up to date when a move is
		// judged.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a one-finger move outside a pinch drags the picture; the last position is
				// updated either way, so the next drag starts without a jump.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepFrameCovered();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger left on the screen becomes the drag origin
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				// With two pointers down, if index 0 lifts then index 1 remains, and the other way
				// round.
				mLastX = event.getX(keep);
				mLastY = event.getY(keep);
				break;
		}
		return true;
	}

	private void keepFrameCovered() {
		// Maps the bitmap's bounds through the matrix to find where the picture now lies on
		// screen.
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		Rect frame = frame();
		float dx = 0, dy = 0;
		// An edge that has moved inside the frame is pulled back by the gap, so a left edge at 80
		// against a frame left of 60 gives dx -20. Since the scale never drops below mMinScale,
		// the picture is at least as large as the frame, so only one side per axis can show a gap.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		// The matrix is pushed to the view only after the correction, so each gesture step updates
		// the image once.
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect frame = frame();
		// Four rectangles cover everything outside the frame, top and bottom at full width and the
		// two sides between them, so the frame itself stays clear and no area is darkened twice.
		canvas.drawRect(0, 0, getWidth(), frame.top, mMaskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mMaskPaint);
		canvas.drawRect(frame, mBorderPaint);
	}

	/** The part of the picture inside the frame, at screen resolution. */
	public Bitmap clip() {
		// Draws only the ImageView into the copy, so the mask and border from dispatchDraw do not
		// appear in the result.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(whole));
		Rect frame = frame();
		// Cuts the frame square out of the full-view copy; with the 960 frame above this gives a
		// 960x960 bitmap, whatever the source bitmap's size.
		return Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
	}
}
