/*
 * Keeps a pull-to-refresh frame enabled only while the collapsing app bar is fully expanded and
 * the list is at its top, checking again on every offset change and list scroll. The constructor
 * subscribes to the app bar but not to the list, so the caller must also add this object as the
 * RecyclerView's scroll listener.
 */
package com.belvador.happyread.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

/**
 * Lets a pull-to-refresh frame under a collapsing app bar refresh only when the bar is fully
 * expanded and the list is scrolled to its top; otherwise a pull scrolls the bar and list.
 */
public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener implements AppBarLayout.OnOffsetChangedListener {

	private final PtrClassicFrameLayout mRefreshLayout;
	private final RecyclerView mRecyclerView;
	/**
	 * Last app-bar offset: 0 when fully expanded, negative while collapsing. Without an app bar it
	 * stays 0, so only the list's position counts.
	 */
	private int mAppBarOffset;

	public SwipyAppBarScrollListener(AppBarLayout appBarLayout, PtrClassicFrameLayout refreshLayout, RecyclerView recyclerView) {
		mRefreshLayout = refreshLayout;
		mRecyclerView = recyclerView;
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(this);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		update();
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		mAppBarOffset = verticalOffset;
		update();
	}

	private void update() {
		// canScrollVertically(-1) is false only when the list cannot scroll any further up.
		mRefreshLayout.setEnabled(mAppBarOffset == 0 && !mRecyclerView.canScrollVertically(-1));
	}
}
