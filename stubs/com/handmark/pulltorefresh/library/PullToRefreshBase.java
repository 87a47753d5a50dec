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
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import stubview.VerticalPull;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only these two modes exist in this stub, whereas the real Mode also has DISABLED,
	 * PULL_FROM_END and MANUAL_REFRESH_ONLY. Its default is PULL_FROM_START here as there.
	 */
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
	/**
	 * This stub never reads the layout's ptrMode attribute, unlike the real class, so only setMode
	 * changes the mode.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private final VerticalPull pull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID);
		addRefreshableView(refreshableView, headerLayout, footerLayout);
		pull = new VerticalPull(context) {
			@Override
			protected boolean canPull(float dy) {
				return !refreshing && !refreshableView.canScrollVertically(dy > 0 ? -1 : 1) && (dy > 0 || mode == Mode.BOTH);
			}

			@Override
			protected void pulledDown() {
				pullDownToRefresh();
			}

			@Override
			protected void pulledUp() {
				pullUpToRefresh();
			}
		};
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pull.track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.track(ev);
		return true;
	}
}
