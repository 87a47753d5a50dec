/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: the spinner shown at the top of an AbPullToRefreshView while it
 * refreshes (hidden otherwise).
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

public class AbListViewHeader extends ProgressBar {

	public AbListViewHeader(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		setIndeterminateDrawable(drawable);
	}
}
