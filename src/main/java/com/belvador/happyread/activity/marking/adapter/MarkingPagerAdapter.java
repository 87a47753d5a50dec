package com.belvador.happyread.activity.marking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvador.happyread.activity.marking.MarkingFragment;

import java.util.List;

/**
 * 批阅页(全部/待批阅/已批阅)适配器
 */
public class MarkingPagerAdapter extends FragmentPagerAdapter {
	private List<MarkingFragment> fragments;

	public MarkingPagerAdapter(FragmentManager fm, List<MarkingFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
