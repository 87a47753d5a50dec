/*
 * Hosts the WeChat binding screen. It is an activity whose ViewPager holds one WXloginFragment.
 * onCreate sets the layout and the fragment manager and then runs init, which passes the launching
 * intent's "unionId" extra to the fragment as its arguments, builds the adapter and selects the
 * first page. The back button finishes the activity. Activity results are passed on to the
 * fragment, because screens started with this activity as the context report back here.
 */
package com.belvador.happyread.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.BaseActivity;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class WXLogin extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;

	@AbIocView(id = R.id.btn_return)
	View top_btn_back;

	@AbIocView(id = R.id.relative_content)
	ViewPager pager;

	private List<Fragment> list;
	private MFragmentPagerAdapter adapter;
	private FragmentManager fragmentManager;
	private Fragment loginFragment;
	private Fragment registFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_login_layout);
		// Must be set before init, because the pager adapter is built from it.
		fragmentManager = getSupportFragmentManager();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		top_title_txt.setText(R.string.bind_wx);
		top_btn_back.setOnClickListener(this);
		list = new ArrayList<Fragment>();
		loginFragment = new WXloginFragment();
		// Arguments are attached before the fragment goes into the adapter, so the fragment has
		// the unionId when the pager creates it.
		sendToFragment();
		list.add(loginFragment);

		adapter = new MFragmentPagerAdapter(fragmentManager, list);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 is the only page, so this is always true.
				setStatus(position == 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setVsisiable(true);
		setStatus(true);
		initGroup();
	}

	private void sendToFragment() {
		String unionid = getIntent().getStringExtra("unionId");
		Bundle bundle = new Bundle();
		bundle.putString("unionId", unionid);
		loginFragment.setArguments(bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the fragment handle results of requests made from this activity, such as request
		// code 1 from the password screen.
		loginFragment.onActivityResult(requestCode, resultCode, data);
	}

	private void setVsisiable(boolean isShow) {
		if (isShow) {
			// Only called with true, so page 0 is always selected.
			pager.setCurrentItem(0);
		} else {
			pager.setCurrentItem(1);
		}
		setStatus(isShow);
	}

	private void initGroup() {
	}

	private void setStatus(boolean b) {
	}
}
