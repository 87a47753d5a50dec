/*
 * Feeds a ViewPager from a list of fragments fixed at construction; page n is the list's n-th
 * fragment.
 */
package com.belvador.happyread.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each in list order.
 */
public class MFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private final List<? extends Fragment> mFragmentList;

	public MFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager asks for no items.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
