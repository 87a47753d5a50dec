/*
 * Shows the user's favourite books in a grid filled by getMyLike and opens a book's detail page on
 * tap. Two receivers registered in onCreate and unregistered in onDestroy keep it current: one
 * reloads the favourites when a favourites-update broadcast arrives, the other closes the screen
 * on the move-to-shopping-cart action.
 */
package com.belvador.happyread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.belvador.happyread.adapter.BookAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.BookBean;
import com.belvador.happyread.bean.CollectInfoBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class MyLikeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private BookAdapter adapter;
	private ArrayList<BookBean> list;
	/**
	 * Reloads favourites on the favourites-update action.
	 */
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Finishes this activity when the move-to-shopping-cart action is broadcast.
	 */
	myBroadcastReceiver myBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylike);
		setHeadTitle("我的收藏");
		
		// 创建广播接收者对象
		receiveBroadCast = new ReceiveBroadCast();
		// 创建IntentFilter
		IntentFilter filter1 = new IntentFilter();
		// 指定BroadcastReceiver监听的Action
		filter1.addAction("com.zy.update.shoucang");
		// 注册BroadcastReceiver
		registerReceiver(receiveBroadCast, filter1);
		initmyBroadcastReceiver();

		gridView = (GridView) findViewById(R.id.grid);
		if(list ==null){
			list = new ArrayList<BookBean>();
		}
		
		// The adapter keeps this list object, so getMyLike refills it in place and notifies the
		// adapter rather than replacing the list.
		adapter = new BookAdapter(this,list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		getMyLike();
		
	}
	/**
	 * @Description : 动态注册广播
	 */
	private void initmyBroadcastReceiver() {
		myBroadcastReceiver = new myBroadcastReceiver();
		// Listens for the same action string that myBroadcastReceiver checks again in onReceive.
		IntentFilter filter = new IntentFilter("com.retech.evaluations.action.move_to_shoppingcart");
		registerReceiver(myBroadcastReceiver, filter);
	}
	
	/**
	 * Skips unregistering when the receiver was never created.
	 */
	private void UnGegister() {
		if (myBroadcastReceiver != null)
			unregisterReceiver(myBroadcastReceiver);
	}
	
	
	/**
	 * @Description : 获取我的收藏
	 * @return void
	 */
	private void getMyLike() {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
				showShortToast("数据加载异常，请稍后再试");
			}
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载中...");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				closeProgressDialog();
				try {
					CollectInfoBean bean = new Gson().fromJson(t, CollectInfoBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							// A non-empty list replaces the grid contents; an empty one hides the
							// grid and shows the empty view, while a failed result only shows the
							// server's msg.
							if (null != bean.collectlist && bean.collectlist.size() > 0) {
								findViewById(R.id.empty_view).setVisibility(View.GONE);
								gridView.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(bean.collectlist);
								adapter.notifyDataSetChanged();
							} else {
								findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
								gridView.setVisibility(View.GONE);
							}
						} else {
							showShortToast(bean.msg);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		api.myCollections(mainApp.getUID());
	}
	
	
	private void initData(){
		list.clear();
		list.add(new BookBean("","圣经通话故事精选",4));
		list.add(new BookBean("","爱丽丝梦游仙境",5));
		list.add(new BookBean("","普希金通话",5));
		list.add(new BookBean("","王尔德童话",4));
		list.add(new BookBean("","水陆两栖人",4));
		list.add(new BookBean("","悠长岁月",3));
		list.add(new BookBean("","兔子什么都知道",4));
		list.add(new BookBean("","小王子",4));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyLikeActivity.this, BookDetailActivity.class);
		// A GridView has no header row, so position is the list index directly.
		intent.putExtra("id", list.get(position).BookId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// 取消注册BroadcastReceiver
		unregisterReceiver(receiveBroadCast);
		// Both receivers are unregistered before super.onDestroy, matching the two
		// registerReceiver calls in onCreate.
		UnGegister();
		super.onDestroy();
	}
	
	/**
	 * Checks the action again, so only the move-to-shopping-cart action closes the screen.
	 */
	class myBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到广播后的操作

			if (intent.getAction().equals("com.retech.evaluations.action.move_to_shoppingcart")) {
				finish();
			}
		}

	}
	
	/**
	 * Reloads the favourites on every broadcast it gets; its filter admits only the
	 * favourites-update action.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到广播后的操作

			getMyLike();
		}

	}

}
