/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry here
 * serves. The project's own code, written from how the app calls it. A vertical LinearLayout
 * holding the refreshable view, which is built from the same XML attributes. A downward drag
 * while that view is at its top calls onPullDownToRefresh; with Mode.BOTH an upward drag at its
 * end calls onPullUpToRefresh. A new pull starts only after onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private final int touchSlop;
	private float downY;
	private int dragDirection;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID);
		addRefreshableView(refreshableView, headerLayout, footerLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the view and the two labels; by default the labels sit above and below it. */
	protected void addRefreshableView(T view, LoadingLayout header, LoadingLayout footer) {
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	private void pullDownToRefresh() {
		if (!refreshing && listener != null) {
			refreshing = true;
			headerLayout.setVisibility(VISIBLE);
			listener.onPullDownToRefresh(this);
		}
	}

	private void pullUpToRefresh() {
		if (!refreshing && listener != null && mode == Mode.BOTH) {
			refreshing = true;
			footerLayout.setVisibility(VISIBLE);
			listener.onPullUpToRefresh(this);
		}
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (dragDirection == 0 && !refreshing && Math.abs(dy) > touchSlop
						&& !refreshableView.canScrollVertically(dy > 0 ? -1 : 1) && (dy > 0 || mode == Mode.BOTH)) {
					dragDirection = dy > 0 ? 1 : -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragDirection > 0) {
					pullDownToRefresh();
				} else if (dragDirection < 0) {
					pullUpToRefresh();
				}
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragDirection = 0;
				break;
		}
		return dragDirection != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
