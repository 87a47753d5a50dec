/*
 * ListView that wraps each row of the caller's adapter in a SwipeRow: the row's view in front,
 * with a button strip from the SwipeMenuCreator behind its right edge. dispatchTouchEvent sees
 * every touch before the list does. It decides whether a gesture closes the open row, becomes a
 * horizontal swipe that slides the touched row through setOffset, or passes on for scrolling and
 * clicks. At most one row is open at a time, held in mOpenRow.
 */
package com.belvador.happyread.ui.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows reveal a menu (built by the SwipeMenuCreator) when swiped left. A row stays
 * open when dragged past half the menu's width; a touch elsewhere closes it. Tapping a menu button
 * closes the row and reports (row position, menu, button index). With isLine false the rows have
 * no divider line.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** Whether rows are separated by the list's divider line; read when the adapter is set. */
	public boolean isLine = true;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The touched row's offset at down, so dragging an already open row continues from its open
	 * position.
	 */
	private int mStartOffset;
	/**
	 * mSwiping means this gesture slides a row. mSwallow means the gesture began by closing an
	 * open row, and every event of it is consumed to the end.
	 */
	private boolean mSwiping, mSwallow;
	private SwipeRow mTouchRow, mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!isLine) {
			// Once the divider height is set to 0, it is not restored here if isLine later becomes
			// true.
			setDividerHeight(0);
		}
		// Wrapping keeps the caller's data, ids and view types while handing SwipeRow views to the
		// list.
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				mSwallow = false;
				// Over empty space pointToPosition gives INVALID_POSITION, so the child index is
				// out of range, getChildAt returns null and mTouchRow is null.
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				View child = getChildAt(position - getFirstVisiblePosition());
				mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
				// The open menu's visible part spans x from width - offset to width. With a 1080px
				// row open by 200px, a down at x 500 on that row, or anywhere on another row,
				// closes it, while x 900 reaches a menu button.
				if (mOpenRow != null && (mOpenRow != mTouchRow || ev.getX() < mOpenRow.getWidth() - mOpenRow.mOffset)) {
					// a touch outside the open menu only closes it
					mOpenRow.setOffset(0);
					mOpenRow = null;
					mSwallow = true;
					return true;
				}
				mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mSwallow) {
					return true;
				}
				float dx = ev.getX() - mDownX;
				if (!mSwiping && mTouchRow != null && mTouchRow.mMenuWidth > 0
						&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
					mSwiping = true;
					// A cancel tells the list to drop its pressed state, pending click and scroll
					// tracking, because it stops receiving this gesture's events.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSwiping) {
					// dx is negative for a leftward drag, so the offset grows: from 0, a drag of
					// -150px gives 150, which setOffset clamps to the menu width.
					mTouchRow.setOffset((int) (mStartOffset - dx));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwallow) {
					return true;
				}
				if (mSwiping) {
					mSwiping = false;
					// Snaps to the nearer end: with a 200px menu, 150 opens it fully, while 80 or
					// exactly 100 closes it.
					boolean open = mTouchRow.mOffset > mTouchRow.mMenuWidth / 2;
					mTouchRow.setOffset(open ? mTouchRow.mMenuWidth : 0);
					// Only the touched row can be open at this point, because a down on any other
					// row would have closed it.
					mOpenRow = open ? mTouchRow : null;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view with the menu behind its right edge. */
	private class SwipeRow extends FrameLayout {
		View mContent;
		final SwipeMenu mMenu;
		final int mMenuWidth;
		final LinearLayout mMenuLayout;
		int mOffset;
		int mPosition;

		SwipeRow(Context context) {
			super(context);
			mMenu = new SwipeMenu();
			// Without a creator the menu is empty and its width is 0, so the row never starts a
			// swipe.
			if (mMenuCreator != null) {
				mMenuCreator.create(mMenu);
			}
			mMenuLayout = new LinearLayout(context);
			int width = 0;
			for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = mMenu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.getBackground());
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap closes the row first, then reports the position the row
						// currently shows, the menu and this button's index.
						setOffset(0);
						mOpenRow = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
					}
				});
				mMenuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				width += item.getWidth();
			}
			mMenuWidth = width;
			// The strip is drawn over the content, which goes in at index 0. It starts translated
			// past the right edge, so it is only seen where the content has slid away.
			addView(mMenuLayout, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setOffset(0);
		}

		void setContent(View content) {
			if (content != mContent) {
				if (mContent != null) {
					removeView(mContent);
				}
				// A view can have only one parent, so an inner view still attached elsewhere is
				// detached first.
				if (content.getParent() != null) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				mContent = content;
				addView(content, 0);
			}
		}

		void setOffset(int offset) {
			// Clamped to 0..mMenuWidth. With a 200px menu, 150 moves the content 150px left and
			// sets the strip's translation to 50, so its left edge meets the content's right edge.
			mOffset = Math.max(0, Math.min(mMenuWidth, offset));
			if (mContent != null) {
				mContent.setTranslationX(-mOffset);
			}
			mMenuLayout.setTranslationX(mMenuWidth - mOffset);
		}
	}

	/** Puts each view of the caller's adapter into a SwipeRow; everything else is the caller's. */
	private class SwipeAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled SwipeRows are reused; anything else gets a new row and, with it, a new menu
			// from the creator.
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			row.setContent(mAdapter.getView(position, row.mContent, parent));
			row.mPosition = position;
			// A recycled row may now show another position, so it is shown closed and stops
			// counting as the open row.
			if (row == mOpenRow) {
				mOpenRow = null;
			}
			row.setOffset(0);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
