/*
 * Stand-in for CommonPullToRefresh (com.chanven.lib.cptr), which no registry here serves. The
 * project's own code, written from how the app calls it.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
	void loadMore();
}
