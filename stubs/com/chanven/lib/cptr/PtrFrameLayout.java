/*
 * Stand-in for CommonPullToRefresh (com.chanven.lib.cptr), which no registry here serves. The
 * project's own code, written from how the app calls it. A FrameLayout around one list
 * (ListView, GridView or RecyclerView, found as the first such view inside it):
 * - refresh: a downward drag while the list is at its top (and the frame is enabled), or
 *   autoRefresh() (posted), calls the handler's onRefreshBegin once; a new refresh starts only
 *   after refreshComplete().
 * - load more: when enabled, a scroll that comes to rest at the list's end, an upward drag at the
 *   end, or triggerLoadMore() (public, for tests: behaves as a scroll to the end) calls
 *   loadMore() once; the next one only after loadMoreComplete(). loadMoreComplete(false) and
 *   setNoMoreData() stop it until loadMoreComplete(true).
 * No header or footer views are drawn.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import stubview.VerticalPull;

public class PtrFrameLayout extends FrameLayout {

	private PtrDefaultHandler ptrHandler;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean refreshing;
	private boolean loadMoreEnable;
	private boolean hasMore = true;
	private boolean loadingMore;
	private boolean listening;
	private final VerticalPull pull;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pull = new VerticalPull(context) {
			@Override
			protected boolean canPull(float dy) {
				return canDrag(dy);
			}

			@Override
			protected void pulledDown() {
				beginRefresh();
			}

			@Override
			protected void pulledUp() {
				triggerLoadMore();
			}
		};
	}

	public void setPtrHandler(PtrDefaultHandler handler) {
		ptrHandler = handler;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void autoRefresh() {
		autoRefresh(true);
	}

	/**
	 * atOnce is ignored in this stub; in the library it picks whether the header jumps straight to
	 * the refresh position or scrolls there.
	 */
	public void autoRefresh(boolean atOnce) {
		post(new Runnable() {
			@Override
			public void run() {
				beginRefresh();
			}
		});
	}

	public void refreshComplete() {
		refreshing = false;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		if (enable) {
			hasMore = true;
			listenForEnd();
		}
	}

	public void loadMoreComplete(boolean hasMore) {
		loadingMore = false;
		this.hasMore = hasMore;
	}

	public void setNoMoreData() {
		loadingMore = false;
		hasMore = false;
	}

	/** For tests: what a scroll to the list's end does. */
	public void triggerLoadMore() {
		if (loadMoreEnable && hasMore && !loadingMore && onLoadMoreListener != null) {
			loadingMore = true;
			onLoadMoreListener.loadMore();
		}
	}

	private void beginRefresh() {
		if (!refreshing && ptrHandler != null) {
			refreshing = true;
			ptrHandler.onRefreshBegin(this);
		}
	}

	private View findList(View v) {
		if (v instanceof AbsListView || v instanceof RecyclerView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findList(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void listenForEnd() {
		View list = listening ? null : findList(this);
		if (list instanceof AbsListView) {
			listening = true;
			((AbsListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					if (state == SCROLL_STATE_IDLE && view.getCount() > 0
							&& view.getLastVisiblePosition() >= view.getCount() - 1) {
						triggerLoadMore();
					}
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
				}
			});
		} else if (list instanceof RecyclerView) {
			listening = true;
			((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView view, int state) {
					if (state == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
						triggerLoadMore();
					}
				}
			});
		}
	}

	private boolean canDrag(float dy) {
		View list = findList(this);
		View content = list != null ? list : (getChildCount() > 0 ? getChildAt(0) : null);
		if (dy > 0) {
			return ptrHandler != null && !refreshing && isEnabled() && (content == null || !content.canScrollVertically(-1));
		}
		return loadMoreEnable && content != null && !content.canScrollVertically(1);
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
