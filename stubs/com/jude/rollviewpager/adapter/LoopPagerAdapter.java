/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which no registry here serves. The
 * project's own code, written from how the app calls it. A pager adapter that repeats the
 * getRealCount() pages many times over, so the pager can go on in one direction; page p shows
 * getView(container, p % getRealCount()).
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

	/** How many times the real pages are repeated when there are two or more. */
	public static final int REPEAT = 200;

	public LoopPagerAdapter(RollPagerView viewPager) {
	}

	public abstract View getView(ViewGroup container, int position);

	protected abstract int getRealCount();

	/** The number of distinct pages; used by RollPagerView. */
	public int realCount() {
		return getRealCount();
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		return real > 1 ? real * REPEAT : real;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(container, position % getRealCount());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
