/*
 * Stand-in for CommonPullToRefresh (com.chanven.lib.cptr), which no registry here serves. The
 * project's own code, written from how the app calls it: the grid the app puts inside a
 * PtrClassicFrameLayout; it is a GridViewExpand, as MRUtility takes it.
 */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewWithHeaderAndFooter extends GridViewExpand {

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
