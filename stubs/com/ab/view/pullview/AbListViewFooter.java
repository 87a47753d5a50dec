/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: the spinner shown at the bottom of an AbPullToRefreshView while it
 * loads more (hidden otherwise).
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

public class AbListViewFooter extends ProgressBar {

	public AbListViewFooter(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setIndeterminateDrawable(drawable);
	}
}
