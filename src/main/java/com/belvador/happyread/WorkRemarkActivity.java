/*
 * Shows three lists of work items (all, not done and done) as pages of a pager that cannot be
 * swiped, with a radio group choosing the page. The page fragments are built once in initFrags.
 * The adapter's instantiateItem keeps both the list and the three fields pointing at the fragment
 * instances the pager actually displays. A broadcast with action "com.happyread.refresh" makes all
 * three pages reload, whichever one is visible. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.belvador.happyread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvador.happyread.adapter.WorkMarkAdapter;
import com.belvador.happyread.bean.WorkMarkBean;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.fragment.WorkAllFragment;
import com.belvador.happyread.fragment.WorkDoneFragment;
import com.belvador.happyread.fragment.WorkUnDoneFragment;
import com.belvador.happyread.ui.NoScrollViewPager;

import java.util.ArrayList;

public class WorkRemarkActivity extends BaseActivity implements OnClickListener {

	private ArrayList<WorkMarkBean> dateList;
	private PullToRefreshListView listview;
	private WorkMarkAdapter adapter;

	private WorkDoneFragment workDoneFragment;
	private WorkUnDoneFragment workUnDoneFragment;
	private WorkAllFragment workAllFragment;

	private NoScrollViewPager viewPager;
	private RadioGroup group;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;

	/**
	 * Page order matters: index 0 is all, 1 is not done and 2 is done. The radio handler and the
	 * casts in instantiateItem both depend on this order.
	 */
	private ArrayList<BaseFragment> mFragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmark);
		// Must run before setAdapter, because getCount and getItem read mFragmentsList and would
		// fail on a null list.
		initFrags();
		viewPager = (NoScrollViewPager) findViewById(R.id.vp);
		viewPager.setNoScroll(true);
		// There are only three pages and the limit is 3, so once a page is created it stays
		// attached, and switching tabs does not rebuild it.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment result = mFragmentsList.get(position);
				return result;
			}

			@Override
			public int getCount() {
				return mFragmentsList.size();
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a restore the pager hands back its restored fragments, so keep the
				// fields pointing at what is actually shown.
				Object item = super.instantiateItem(container, position);
				// The casts below assume the position order set in initFrags. Reordering the pages
				// there must be mirrored here, or a cast will throw.
				mFragmentsList.set(position, (BaseFragment) item);
				if (position == 0) {
					workAllFragment = (WorkAllFragment) item;
				} else if (position == 1) {
					workUnDoneFragment = (WorkUnDoneFragment) item;
				} else if (position == 2) {
					workDoneFragment = (WorkDoneFragment) item;
				}
				return item;
			}
		});
		initRadioGroup();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.happyread.refresh");
		// This registration is paired with unregisterReceiver in onDestroy, so the receiver lives
		// exactly as long as the activity.
		registerReceiver(mBroadcastReceiver, intentfilter);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.happyread.refresh".equals(intent.getAction())) {
				refreshFragment();
			}
		}
	};

	/**
	 * Reloads every page, not just the current one, through the fields that instantiateItem keeps
	 * aligned with the displayed fragments.
	 */
	private void refreshFragment() {
		workDoneFragment.refresh();
		workUnDoneFragment.refresh();
		workAllFragment.refresh();
	}

	private void initFrags() {
		// Clearing rather than reallocating keeps the same list object that the adapter reads, if
		// this is ever called again.
		if (mFragmentsList == null) {
			mFragmentsList = new ArrayList<BaseFragment>();
		} else {
			mFragmentsList.clear();
		}

		workUnDoneFragment = new WorkUnDoneFragment();
		workDoneFragment = new WorkDoneFragment();
		workAllFragment = new WorkAllFragment();
		mFragmentsList.add(workAllFragment);
		mFragmentsList.add(workUnDoneFragment);
		mFragmentsList.add(workDoneFragment);
	}

	private void initRadioGroup() {
		group = (RadioGroup) findViewById(R.id.group);
		mRadioButton1 = (RadioButton) group.findViewById(R.id.radio1);
		mRadioButton2 = (RadioButton) group.findViewById(R.id.radio2);
		mRadioButton3 = (RadioButton) group.findViewById(R.id.radio3);

		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps radio1, radio2 and radio3 to pages 0, 1 and 2. A checked id matching none
				// of them leaves the page unchanged.
				if (checkedId == mRadioButton1.getId()) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == mRadioButton2.getId()) {
					viewPager.setCurrentItem(1);
				} else if (checkedId == mRadioButton3.getId()) {
					viewPager.setCurrentItem(2);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
