/*
 * Lets the user pick books on two tabs, each a BookListFragment (Mode 1 and Mode 2), and returns
 * the choice to PostAddActivity as a PostAddEvent over EventBus. Earlier selections arrive as the
 * "bookList" and "dataList" extras and go to the matching fragment. The finish button gathers both
 * fragments' checked books and posts them only if the total is at most 10. Back first closes any
 * open fragment window.
 */
package com.belvador.happyread.activity.posttask;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.posttask.adapter.FragmentAdapter;
import com.belvador.happyread.activity.posttask.fragment.BookListFragment;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.eventbus.PostAddEvent;
import com.belvador.happyread.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostBooKListActivity extends TemplateActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private BookListFragment bkFragment1;
	private BookListFragment bkFragment2;

	@Override
	protected int centerLayoutId() {
		return R.layout.activity_post_booklist;
	}

	@Override
	protected void initCenter(View centerView) {
		setTitleTextRes("添加书目");
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		setOtherTextView("完成", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<BookBean> dtList = new ArrayList<BookBean>();
				dtList.addAll(bkFragment2.getCheckedBookList());
				PostAddEvent event = new PostAddEvent();
				// Mode 2 books go into the data list. Each one gets promoteBookId set to its own
				// id unless an entry with the same id was already added, and the book is appended
				// either way.
				for (BookBean bk : dtList) {
					boolean isfind = false;
					for (BookBean bookBean : event.getDataList()) {
						if (bookBean.getId() == bk.getId()) {
							isfind = true;
							break;
						}
					}
					if (!isfind) {
						bk.setPromoteBookId(bk.getId());
					}
					event.getDataList().add(bk);
				}
				event.getBookList().addAll(bkFragment1.getCheckedBookList());
				// For example, 6 books plus 5 data entries make 11, so nothing is posted and the
				// screen stays open with a message.
				if (event.getBookList().size() + event.getDataList().size() <= 10) {
					EventBus.getDefault().post(event);
					finish();
				} else {
					T.showLong(activity, "推荐书目不能大于10本!");
				}
			}
		});
	}

	@Override
	protected void initData() {
		String[] tabs = getResources().getStringArray(R.array.tab_list1);
		fragmentList = new ArrayList<>();

		bkFragment1 = new BookListFragment();
		Bundle b = new Bundle();
		// Each fragment gets its earlier selection, if there is one, plus a Mode that tells it
		// which list it serves.
		if (getIntent().getExtras().containsKey("bookList")) {
			b.putSerializable("bookList", getIntent().getExtras().getSerializable("bookList"));
		}
		b.putInt("Mode", 1);
		bkFragment1.setArguments(b);
		fragmentList.add(bkFragment1);

		bkFragment2 = new BookListFragment();
		Bundle b1 = new Bundle();
		if (getIntent().getExtras().containsKey("dataList")) {
			b1.putSerializable("dataList", getIntent().getExtras().getSerializable("dataList"));
		}
		b1.putInt("Mode", 2);
		bkFragment2.setArguments(b1);
		fragmentList.add(bkFragment2);

		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList, tabs));
		// A limit of 4 across two pages keeps both fragments alive, so their checked books stay
		// available when finishing.
		viewPager.setOffscreenPageLimit(4);

		for (int i = 0; i < tabs.length; i++) {
			tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
		}

		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	protected void initAction() {
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Switching tabs closes any open window in both fragments.
				bkFragment1.closeWindow();
				bkFragment2.closeWindow();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the first open fragment window, and the screen is left only when neither
		// fragment has a window open.
		if (bkFragment1.isOpen()) {
			bkFragment1.closeWindow();
		} else if (bkFragment2.isOpen()) {
			bkFragment2.closeWindow();
		} else {
			super.onBackPressed();
		}
	}
}
