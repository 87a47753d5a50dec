/*
 * Passes the fragment list to MFragmentPagerAdapter and adds optional page titles.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvador.happyread.adapters.MFragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器, 标题可为空
 */
public class FragmentAdapter extends MFragmentPagerAdapter {
	private String[] titles;

	public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
		super(fm, fragments);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are given, they are read by page position, so there must be one title for
		// each fragment.
		return titles == null ? null : titles[position];
	}
}
