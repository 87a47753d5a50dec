/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it. A vertical LinearLayout around the list from the layout, with a
 * spinner above and below it. A downward drag while the list is at its top calls onHeaderRefresh;
 * an upward drag at its end calls onFooterLoad (each when enabled). A new one starts only after
 * onHeaderRefreshFinish() / onFooterLoadFinish().
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import stubview.VerticalPull;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;
	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean refreshing;
	private boolean loading;
	private final VerticalPull pull;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pull = new VerticalPull(context) {
			@Override
			protected boolean canPull(float dy) {
				View content = content();
				return content == null || !content.canScrollVertically(dy > 0 ? -1 : 1);
			}

			@Override
			protected void pulledDown() {
				headerRefresh();
			}

			@Override
			protected void pulledUp() {
				footerLoad();
			}
		};
		headerView = new AbListViewHeader(context);
		footerView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(headerView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		onFooterLoadListener = listener;
	}

	public void onHeaderRefreshFinish() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		loading = false;
		footerView.setVisibility(GONE);
	}

	private void headerRefresh() {
		if (pullRefreshEnable && !refreshing && onHeaderRefreshListener != null) {
			refreshing = true;
			headerView.setVisibility(VISIBLE);
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoad() {
		if (loadMoreEnable && !loading && onFooterLoadListener != null) {
			loading = true;
			footerView.setVisibility(VISIBLE);
			onFooterLoadListener.onFooterLoad(this);
		}
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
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
