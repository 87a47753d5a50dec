/*
 * Builds a two-page book store screen: a pager holding a category store page and a book sheet
 * page, under a title row with two tabs, a message icon and a search box. Tab clicks move the
 * pager, and page changes come back through setPageSelected to highlight the matching tab, so the
 * tabs and the pager stay in step both ways. The search box, search icon, scanner and voice
 * buttons all open SearchActivity with type 0, while a scanner result event opens it with the
 * scanned name instead. The message icon follows a stored flag at creation and MessageComeEvent
 * afterwards, and BookSheetUnReadEvent toggles the dot on the second tab.
 */
package com.belvador.happyread.activity.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.msg.SystemMsgActivity;
import com.belvador.happyread.adapters.MFragmentPagerAdapter;
import com.belvador.happyread.eventbus.BookSheetUnReadEvent;
import com.belvador.happyread.eventbus.MessageComeEvent;
import com.belvador.happyread.eventbus.ScannerResultEvent;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.ViewPagerFixed;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FragmentBookStore extends EventFragment {
	private TitleRowView _bookStoreTab;
	private ImageView _img_new_msg;
	private TitleRowView _schoolRecommendation;
	private EditText _bookmarkEdit;
	private ImageView iv_search_t;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with attachToRoot false, so the activity's pager only supplies
		// layout parameters; initView runs after mContentView is set because every lookup in it
		// depends on this view.
		mContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_book_store,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		initView();
	}

	private void initView() {
		_bookStoreTab = (TitleRowView) findViewById(R.id.bookstore_tab1);
		// The first tab starts with its dot hidden; only the second tab's dot is driven by events
		// later.
		if (_bookStoreTab != null) {
			_bookStoreTab.showPoint(false);
		}
		_schoolRecommendation = (TitleRowView) findViewById(R.id.bookstore_tab2);
		_img_new_msg = (ImageView) findViewById(R.id.img_new_msg);
		_bookmarkEdit = (EditText) findViewById(R.id.bookmarkEdit);
		iv_search_t = (ImageView) findViewById(R.id.iv_search_t);
		// Removing the key listener stops typing into the box, so a tap on it acts only as a
		// button that opens SearchActivity.
		_bookmarkEdit.setKeyListener(null);
		final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);

		final View cancelBtn = findViewById(R.id.cancelBtn);
		final View img_scannerBtn = findViewById(R.id.img_scannerBtn);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				// One shared listener serves every clickable view and picks its action by view id.
				switch (v.getId()) {
				case R.id.bookstore_tab1:
					viewpager.setCurrentItem(0);
					break;
				case R.id.bookstore_tab2:
					viewpager.setCurrentItem(1);
					break;
				case R.id.img_new_msg:
					context.startActivity(new Intent(context,
							SystemMsgActivity.class));
					break;
				case R.id.iv_search_t:
					Intent intent = new Intent(v.getContext(),SearchActivity.class);
					intent.putExtra("type", 0);
					v.getContext().startActivity(intent);
					break;
				case R.id.img_scannerBtn:
					Intent s_intent = new Intent(v.getContext(),SearchActivity.class);
					s_intent.putExtra("type", 0);
					v.getContext().startActivity(s_intent);
					break;
				case R.id.img_voice:
					Intent v_intent = new Intent(v.getContext(),SearchActivity.class);
					v_intent.putExtra("type", 0);
					v.getContext().startActivity(v_intent);
					break;
				case R.id.cancelBtn:
					// Cancel shows the scanner and message icons again, hides itself, and then
					// dismisses the soft keyboard.
					img_scannerBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
					_img_new_msg.setVisibility(View.VISIBLE);
					hideKeyBoard();
					break;
				case R.id.bookmarkEdit:
					Intent edit_intent = new Intent(v.getContext(),SearchActivity.class);
					edit_intent.putExtra("type", 0);
					v.getContext().startActivity(edit_intent);
					break;
				default:
					break;
				}
			}
		};

		_img_new_msg.setOnClickListener(onClickListener);
		_bookStoreTab.setOnClickListener(onClickListener);
		_schoolRecommendation.setOnClickListener(onClickListener);
		iv_search_t.setOnClickListener(onClickListener);
		img_scannerBtn.setOnClickListener(onClickListener);
		findViewById(R.id.img_voice).setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		_bookmarkEdit.setOnClickListener(onClickListener);

		// Only onPageSelected matters here: a swipe to another page updates the tab highlight the
		// same way a tab click does.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setPageSelected(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The insertion order fixes the page indexes: 0 is the category store and 1 is the book
		// sheet, matching the setCurrentItem calls and setPageSelected.
		ArrayList<Fragment> fragmentList = new ArrayList<>();
		FragmentCategoryBookStore bookStoreFragment = new FragmentCategoryBookStore();
		bookStoreFragment.setCategorySourceId(R.string.bookstore_tab1);
		fragmentList.add(bookStoreFragment);
		FragmentBookSheet schoolRecommendationFragment = new FragmentBookSheet();
		fragmentList.add(schoolRecommendationFragment);
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList);
		viewpager.setAdapter(adapter);
		// Marks the first tab as selected at startup without waiting for a page change.
		setPageSelected(0);
		UserSP sp = new UserSP(getActivity());
		// A stored value of "1" shows the icon_nav_me_msg_d image; any other value shows the plain
		// icon.
		if (sp.getHasMessage().equals("1")) {
			_img_new_msg.setImageResource(R.drawable.icon_nav_me_msg_d);
		} else {
			_img_new_msg.setImageResource(R.drawable.icon_nav_me_msg);
		}
	}

	/**
	 * For example, swiping to page 1 clears the first tab and selects the second; index 2 clears
	 * both, and any other index leaves the highlight unchanged.
	 */
	private void setPageSelected(int index) {
		if (index == 0) {
			_bookStoreTab.setBookStoreTitleRowItemSelected(true);
			_schoolRecommendation.setBookStoreTitleRowItemSelected(false);
		} else if (index == 1) {
			_bookStoreTab.setBookStoreTitleRowItemSelected(false);
			_schoolRecommendation.setBookStoreTitleRowItemSelected(true);
		} else if (index == 2) {
			_bookStoreTab.setBookStoreTitleRowItemSelected(false);
			_schoolRecommendation.setBookStoreTitleRowItemSelected(false);
		}
	}

	public void hideKeyBoard() {
		if (_bookmarkEdit != null) {
			InputMethodManager imm = (InputMethodManager) _bookmarkEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_bookmarkEdit.getWindowToken(), 0);
		}
	}
	
	@Subscribe
	public void onEventMainThread(ScannerResultEvent event){
		// Null events are ignored, and the search starts only while the fragment has an activity;
		// it carries the scanned result as "name" and no "type" extra.
		if(event==null) return;
		Activity context = getActivity();
		if(context!=null){
			Intent intent = new Intent(context,SearchActivity.class);
			intent.putExtra("name", event.getResult());
			context.startActivity(intent);
		}
	}

	@Subscribe
	public void onEventMainThread(MessageComeEvent event) {
		// Only the exact message "clear" resets the plain icon; any other message shows the
		// icon_nav_me_msg_d image.
		if (event.getMsg().equals("clear")) {
			_img_new_msg.setImageResource(R.drawable.icon_nav_me_msg);
		} else {
			_img_new_msg.setImageResource(R.drawable.icon_nav_me_msg_d);
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The page start and end calls use the same label and follow the visibility hint, so the
		// page is counted only while the user can see it.
		if (isVisibleToUser) {
			TCAgent.onPageStart(mContext, "分级书库");
		} else {
			TCAgent.onPageEnd(mContext, "分级书库");
		}
	}

	@Subscribe
	public void onEventMainThread(BookSheetUnReadEvent event) {
		if (event != null) {
			// A count above zero shows the dot on the second tab; a count of zero or less hides
			// it.
			if (event.unReadCount > 0) {
				_schoolRecommendation.showPoint(true);
			} else {
				_schoolRecommendation.showPoint(false);
			}
		}
	}

}
