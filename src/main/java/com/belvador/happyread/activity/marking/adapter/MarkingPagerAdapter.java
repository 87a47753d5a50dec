/*
 * Pages MarkingFragment instances through FragmentAdapter; with null titles getPageTitle returns
 * null for every page.
 */
package com.belvador.happyread.activity.marking.adapter;

import android.support.v4.app.FragmentManager;

import com.belvador.happyread.activity.marking.MarkingFragment;
import com.belvador.happyread.activity.posttask.adapter.FragmentAdapter;

import java.util.List;

/**
 * 批阅页(全部/待批阅/已批阅)适配器
 */
public class MarkingPagerAdapter extends FragmentAdapter {

	public MarkingPagerAdapter(FragmentManager fm, List<MarkingFragment> fragments) {
		super(fm, fragments, null);
	}
}
