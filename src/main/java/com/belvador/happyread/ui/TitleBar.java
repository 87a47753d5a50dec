/*
 * Title bar whose whole view tree is built in init: a 48dp RelativeLayout holding the left
 * ImageView, the right-hand action row and a centred title container, then a divider line. Setters
 * reach into these fixed children. addAction creates an image or text view for each Action, tags
 * the view with the action so getViewByAction can find it again, and runs performAction on tap.
 * The action text colour is kept in a field so that actions added later get the colour set
 * earlier.
 */
package com.belvador.happyread.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar built in code (use it in a layout without children): a left button, a centred title
 * (or a custom title view), actions on the right and a divider line at the bottom. The left button
 * finishes the activity until a listener is set.
 */
public class TitleBar extends LinearLayout {

	private ImageView mLeftView;
	private RelativeLayout mCenterLayout;
	private TextView mTitleView;
	private LinearLayout mRightLayout;
	private View mDivider;
	private int mActionTextColor = Color.WHITE;

	public TitleBar(Context context) {
		super(context);
		init(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(final Context context) {
		setOrientation(VERTICAL);
		RelativeLayout bar = new RelativeLayout(context);
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		// With weight 1 the bar also takes any height given to the TitleBar beyond 48dp plus the
		// divider.
		barParams.weight = 1;
		addView(bar, barParams);

		mLeftView = new ImageView(context);
		mLeftView.setScaleType(ImageView.ScaleType.CENTER);
		mLeftView.setPadding(dp(12), 0, dp(12), 0);
		mLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default back behaviour: closes the activity when the context is one and
				// otherwise does nothing. setLeftClickListener replaces it.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(mLeftView, leftParams);

		mRightLayout = new LinearLayout(context);
		mRightLayout.setOrientation(HORIZONTAL);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(mRightLayout, rightParams);

		mCenterLayout = new RelativeLayout(context);
		mCenterLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The centre container is centred in the bar whatever the widths of the side views, which
		// is why the title's width is capped below.
		bar.addView(mCenterLayout, centerParams);

		mTitleView = new TextView(context);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setSingleLine(true);
		// Leaves 140dp for the side views: on a 1080px-wide screen at density 3 the title gets at
		// most 660px before it is ellipsized.
		mTitleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(140));
		mTitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		mTitleView.setGravity(Gravity.CENTER);
		mCenterLayout.addView(mTitleView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mDivider = new View(context);
		mDivider.setBackgroundColor(Color.GRAY);
		// The divider is 1px high, not 1dp.
		addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	private int dp(float dp) {
		// Converts dp to pixels and truncates, so 10dp at density 1.25 gives 12px rather than
		// 12.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitleColor(int color) {
		mTitleView.setTextColor(color);
	}

	/** Replaces the title text by the given view, centred the same way. */
	public void setCustomTitle(View titleView) {
		// This also removes the built-in title view, so setTitle and setTitleColor then act on a
		// view that is no longer shown.
		mCenterLayout.removeAllViews();
		mCenterLayout.addView(titleView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void setLeftImageResource(int resId) {
		mLeftView.setImageResource(resId);
	}

	public void setLeftClickListener(OnClickListener l) {
		mLeftView.setOnClickListener(l);
	}

	public void setDividerColor(int color) {
		mDivider.setBackgroundColor(color);
	}

	public void setDividerHeight(int height) {
		// Relies on the layout params the divider got in init. A height of 0 or less hides it with
		// GONE, and a positive height shows it again.
		mDivider.getLayoutParams().height = height;
		mDivider.setVisibility(height > 0 ? VISIBLE : GONE);
		mDivider.requestLayout();
	}

	/** Colour of the text actions, those already added and those added later. */
	public void setActionTextColor(int color) {
		mActionTextColor = color;
		// Only TextView children are recoloured; image actions keep their look.
		for (int i = 0; i < mRightLayout.getChildCount(); i++) {
			View v = mRightLayout.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(color);
			}
		}
	}

	/** Adds an action on the right; returns its view (a TextView for a text action, else an ImageView). */
	public View addAction(final Action action) {
		View view;
		// A non-zero drawable wins, so an action returning both a drawable and text shows only the
		// image.
		if (action.getDrawable() != 0) {
			ImageView img = new ImageView(getContext());
			img.setImageResource(action.getDrawable());
			img.setScaleType(ImageView.ScaleType.CENTER);
			view = img;
		} else {
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			text.setText(action.getText());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setTextColor(mActionTextColor);
			view = text;
		}
		view.setPadding(dp(10), 0, dp(10), 0);
		// The action itself is the tag. getViewByAction finds it with findViewWithTag, which
		// compares tags with equals.
		view.setTag(action);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		mRightLayout.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/** The view added for the action, or null. */
	public View getViewByAction(Action action) {
		return mRightLayout.findViewWithTag(action);
	}

	/**
	 * getDrawable returns a resource id, or 0 for a text action. performAction receives the tapped
	 * view.
	 */
	public interface Action {
		String getText();

		int getDrawable();

		void performAction(View view);
	}

	/**
	 * Image-only action whose subclasses supply performAction.
	 */
	public static abstract class ImageAction implements Action {
		private final int mDrawable;

		public ImageAction(int drawable) {
			mDrawable = drawable;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public String getText() {
			return null;
		}
	}

	/**
	 * Text-only action: getDrawable always returns 0, so addAction builds a TextView for it.
	 */
	public static abstract class TextAction implements Action {
		private final String mText;

		public TextAction(String text) {
			mText = text;
		}

		@Override
		public int getDrawable() {
			return 0;
		}

		@Override
		public String getText() {
			return mText;
		}
	}
}
