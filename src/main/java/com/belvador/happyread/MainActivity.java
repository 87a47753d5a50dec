/*
 * Hosts the five bottom tabs by keeping each tab fragment alive in one container and hiding or
 * showing them on tab clicks, with mContent tracking the visible one. onCreate builds the fragment
 * list, wires the tab buttons, shows the home tab, then registers two receivers. One closes the
 * activity on a re-login broadcast; the other jumps to the cart or refreshes counters from the
 * server. The cart badge reads its number from HappyReadApplication on resume and after each
 * refresh.
 */
package com.belvador.happyread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.fragment.BookCityFragment;
import com.belvador.happyread.fragment.ChatFragment;
import com.belvador.happyread.fragment.HomeFragment;
import com.belvador.happyread.fragment.UserCenterFragment;
import com.belvador.happyread.shoppingcart.ShoppingCartFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private Fragment mContent;
	private BaseFragment mTab1Fragment;
	private BaseFragment mTab2Fragment;
	private BaseFragment mTab3Fragment;
	private BaseFragment mTab4Fragment;
	private BaseFragment mTab5Fragment;
	private View mView5;
	/**
	 * The index order is home 0, book city 1, chat 2, shopping cart 3, user center 4. onClick and
	 * setmRadioButtonStatus both rely on it, and each added fragment is tagged "tab" plus its
	 * index.
	 */
	private ArrayList<BaseFragment> fragmentsList;
	/**
	 * Starts at 0, so showFirstFragment opens the home tab on create.
	 */
	private int tabPosition = 0; // tab位置
	private TextView shop_cart_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initFragment();
		// Tabs restored by the fragment manager are dropped; the fresh set starts on home.
		if (savedInstanceState != null)
			removeRestoredTabs(fragmentsList.size());
		initRadioGroup();
		showFirstFragment();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.happyread.relogin");
		registerReceiver(mBroadcastReceiver, mFilter);
		this.myBroadcastReceiver_2 = new myBroadcastReceiver();
		IntentFilter filter_2 = new IntentFilter();
		filter_2.addAction("com.retech.evaluations.action.move_to_shoppingcart");
		filter_2.addAction("com.retech.evaluations.action.home_info_update");
		this.registerReceiver(this.myBroadcastReceiver_2, filter_2);
	}

	private void initFragment() {
		if (fragmentsList == null)
			fragmentsList = new ArrayList<BaseFragment>();
		else
			fragmentsList.clear();
		mTab1Fragment = new HomeFragment();
		mTab2Fragment = new BookCityFragment();
		mTab3Fragment = new ChatFragment();
		mTab4Fragment = new UserCenterFragment();
		mTab5Fragment = new ShoppingCartFragment();
		fragmentsList.add(mTab1Fragment);
		fragmentsList.add(mTab2Fragment);
		fragmentsList.add(mTab3Fragment);
		// The cart goes in before the user center, so the list order differs from the tabN field
		// numbering.
		fragmentsList.add(mTab5Fragment);
		fragmentsList.add(mTab4Fragment);
	}

	/*
	 * 在fragment之间做到无缝切换（类似TabActivity的行为）
	 * from当前正在显示的fragment;to要切换到的目标fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Clicking the tab already shown does nothing. mContent is updated before the commit so
		// the next switch hides the right fragment. Hide and show keep each fragment's views and
		// state instead of replacing them, and commitAllowingStateLoss lets a switch triggered by
		// a broadcast go through even after state has been saved.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// 先判断是否被add过
			if (!to.isAdded()) { // 没有被add过就添加
				// 隐藏当前的fragment，add下一个到Activity中
				transaction.hide(from)
						.add(R.id.content, to, "tab" + fragmentsList.indexOf(to)).commitAllowingStateLoss();
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	public void switchToTab(int pos) {
		mRadioButton3.performClick();

	}

	/**
	 * 底部标签栏
	 */
	private void initRadioGroup() {
		mRadioGroup = (LinearLayout) findViewById(R.id.tab_radioGroup_text_root);
		shop_cart_count = (TextView) findViewById(R.id.shop_cart_count);
		mRadioButton1 = (RadioButton) mRadioGroup.findViewById(R.id.radio_1);
		mRadioButton2 = (RadioButton) mRadioGroup.findViewById(R.id.radio_2);
		mRadioButton3 = (RadioButton) mRadioGroup.findViewById(R.id.radio_3);
		// mRadioButton4 is the radio_5 view and maps to index 4, the user center. mRadioButton5
		// and the radio_4 view both map to index 3, the cart.
		mRadioButton4 = (RadioButton) mRadioGroup.findViewById(R.id.radio_5);
		mRadioButton5 = (RadioButton) mRadioGroup
				.findViewById(R.id.radio_btn);
		mView5 = findViewById(R.id.radio_4);
		mRadioButton1.setOnClickListener(this);
		mRadioButton2.setOnClickListener(this);
		mRadioButton3.setOnClickListener(this);
		mRadioButton4.setOnClickListener(this);
		mRadioButton5.setOnClickListener(this);
		mView5.setOnClickListener(this);
	}

	public void showFirstFragment() {
		mContent = fragmentsList.get(tabPosition);
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		// A plain add with no hide, since nothing else is in the container yet; this fragment gets
		// the tag "tab0".
		tx.add(R.id.content, mContent, "tab" + tabPosition);
		tx.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers registered in onCreate, so neither outlives the activity.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(myBroadcastReceiver_2);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.happyread.relogin".equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * Time of the last back press that showed the hint; 0 means none yet.
	 */
	private long exitTime = 0;

	// 捕获返回键，两秒内按两次退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms sets exitTime; a press at 11500 ms is 1500 ms later and
			// exits, while one at 12500 ms only shows the hint again and restarts the window. The
			// first press always shows the hint because exitTime starts at 0.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showLongToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after the activity finishes, not just this
				// screen.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_1:
			setCurrent(0);
			break;
		case R.id.radio_2:
			setCurrent(1);

			break;
		case R.id.radio_3:
			setCurrent(2);
			break;
		case R.id.radio_5:
			setCurrent(4);
			break;
		case R.id.radio_btn:
		case R.id.radio_4:
			setCurrent(3);
			break;
		default:
			break;
		}
	}

	private void setCount() {
		if (shop_cart_count != null) {
			// Shows the stored cart count, and hides the badge only when that string is exactly
			// "0".
			shop_cart_count.setText(HappyReadApplication.getInstance().getShoppingCarNum());
			shop_cart_count.setVisibility(HappyReadApplication.getInstance().getShoppingCarNum().equals("0")?View.GONE:View.VISIBLE);
		}
	}

	private void setCurrent(int pos) {
		tabPosition = pos;
		switchContent(mContent, fragmentsList.get(pos));
		setmRadioButtonStatus(pos);
	}

	private void setmRadioButtonStatus(int pos) {
		mRadioButton1.setChecked(pos == 0 ? true : false);
		mRadioButton2.setChecked(pos == 1 ? true : false);
		mRadioButton3.setChecked(pos == 2 ? true : false);
		mRadioButton4.setChecked(pos == 4 ? true : false);
		mRadioButton5.setChecked(pos == 3 ? true : false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCount();
	}
	
	public class myBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A move-to-cart broadcast selects index 3, the cart, and redraws the badge.
			if (intent.getAction().equals(
					"com.retech.evaluations.action.move_to_shoppingcart")) {// 切换到购物车
				setCurrent(3);
				setCount();
			}

			if (intent.getAction().equals(
					"com.retech.evaluations.action.home_info_update")) {// 数据刷新
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				// Sends the stored user id to GetStuIndexRefresh; the reply arrives as the "info"
				// string in the message bundle.
				params2.add(new BasicNameValuePair("uid", HappyReadApplication.getInstance().getUID()));
				new AsyncHttpClientMgr(context,
						ServerAction.GetStuIndexRefresh, params2,
						new MyHandler() {
							@Override
							public void success(Message msg) {
								Bundle b = msg.getData();
								String info = b.getString("info");
								try {
									JSONObject json = new JSONObject(info);
									int result = json.getInt("result");
									if (result == 1) {
										// The values read and discarded here still act as checks.
										// If any of these keys is missing, getJSONArray or getInt
										// throws, the catch swallows it, and none of the counters
										// are stored.
										json.getJSONArray("bookList");
										json.getInt("testNum");
										int collectionNum = json.getInt("collectionNum");
										json.getInt("flowerNumber");//鲜花数
										json.getString("myTitle");
										json.getInt("feelNum");
										int orderNum = json.getInt("orderNum");
										int shoppingCarNum = json.getInt("shoppingCarNum");
										// Counts are stored as decimal strings before the badge
										// and the cart and user-center tabs reread them.
										HappyReadApplication.getInstance().setShoppingCarNum(shoppingCarNum+"");
										HappyReadApplication.getInstance().setOrderNum(orderNum+"");
										HappyReadApplication.getInstance().setCollectionNum(collectionNum+"");
										setCount();
										if(mTab5Fragment!=null&&mTab5Fragment instanceof ShoppingCartFragment){
											((ShoppingCartFragment) mTab5Fragment).getTotalCount();
										}
										if(mTab4Fragment!=null&&mTab4Fragment instanceof UserCenterFragment){
											((UserCenterFragment) mTab4Fragment).setCount();
											}
										}	
									}catch (Exception e) {
									}
							}

							@Override
							public void failed(Message msg) {
							}
						}, false);
			}
		}
	}
	
	private myBroadcastReceiver myBroadcastReceiver_2;
}
