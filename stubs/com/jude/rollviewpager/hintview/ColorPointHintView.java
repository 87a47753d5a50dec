/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which no registry here serves. The
 * project's own code, written from how the app calls it: a row of round dots, one per page, the
 * current one in focusColor and the others in normalColor (both colour values).
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPointHintView extends LinearLayout {

	private final int focusColor;
	private final int normalColor;

	public ColorPointHintView(Context context, int focusColor, int normalColor) {
		super(context);
		this.focusColor = focusColor;
		this.normalColor = normalColor;
		setGravity(Gravity.CENTER);
	}

	/** Shows count dots (none for a single page). */
	public void initView(int count) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; count > 1 && i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
		setCurrent(0);
	}

	public void setCurrent(int current) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == current ? focusColor : normalColor);
			getChildAt(i).setBackground(d);
		}
	}
}
