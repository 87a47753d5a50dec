/*
 * Shows the students of one of the user's classes in a pull-to-refresh list that can switch
 * between a card adapter and a list adapter. Startup calls getMyClass, which fetches the user's
 * classes and keeps them in classListData. It then picks the first class, sets mClassId and the
 * title, and calls getMyClassList to fetch that class's students. Both adapters wrap the same
 * listData, so each load fills one list and notifies both, and swapping adapters needs no reload.
 * The title opens a class picker and the two sort headers set type and reload; while mClassId is
 * still 0, refresh and sorting show a toast instead.
 */
package com.belvador.happyread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvador.happyread.adapter.ClassAdapter;
import com.belvador.happyread.adapter.ClassListAdapter;
import com.belvador.happyread.api.Api;
import com.belvador.happyread.bean.ClassListInfoBean;
import com.belvador.happyread.bean.MyClassBean;
import com.belvador.happyread.bean.MyClassInfoBean;
import com.belvador.happyread.bean.StudentLevelBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: MyClassActivity
 * @Description:我的班级
 */
public class MyClassActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView head_title,order_by_name,order_by_level;
	private TextView order_logo;
	private PullToRefreshListView listview;
	private ClassAdapter adapter;
	private ClassListAdapter adapterList;
	private ArrayList<StudentLevelBean> listData;//列表
	private ArrayList<MyClassBean> classListData;//班级列表
	/**
	 * Starts at 1 in onCreate, matching the card adapter that is installed first; order_logo flips
	 * it between 1 and 2 together with the adapter.
	 */
	private int viewType;//1 名片  2 列表
	/**
	 * Index into classListData of the class on screen; its default 0 matches the first class that
	 * getMyClass loads, so the picker opens with that class checked.
	 */
	private int selectItem;
	/**
	 * Stays 0 until getMyClass finds at least one class; refresh and both sort buttons check it
	 * for 0 before requesting students.
	 */
	private int mClassId;//班级Id
	/**
	 * Sent with mClassId to getMyClassDetail; its default 0 matches name order.
	 */
	private int type;//排序类型  0按名字 1按等级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass);
		
		order_logo = (TextView) findViewById(R.id.order_logo);
		order_logo.setOnClickListener(this);//切换显示方式
		
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setOnClickListener(this);
		
		order_by_name = (TextView) findViewById(R.id.order_by_name);
		order_by_level = (TextView) findViewById(R.id.order_by_level);
		order_by_name.setOnClickListener(this);
		order_by_level.setOnClickListener(this);
		
		listview = (PullToRefreshListView) findViewById(R.id.list);
		// Only pull-down refresh is enabled, and it reloads the current class; there is no paging.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		listData = new ArrayList<StudentLevelBean>();
		//创建adapter
		adapter = new ClassAdapter(this,listData);
		//创建adapterList
		adapterList = new ClassListAdapter(this, listData);
		// The card adapter is shown first; order_logo swaps in adapterList.
		listview.setAdapter(adapter);
		//列表监听item 跳转
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its refresh header at position 0, so the first
				// student is at position 1 and the data index is position minus 1.
				StudentLevelBean sb = listData.get(position-1);
				if(sb != null){
					Intent intent = new Intent(MyClassActivity.this,StudentDetailActivity.class);
					intent.putExtra("id", sb.UserId);
					startActivity(intent);
				}
			}
		});
		//listview刷新监听
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {//加载
				if(mClassId != 0){
					getMyClassList();
				}else{
					// With no class yet there is nothing to fetch, so the spinner is stopped here
					// and a toast is shown instead.
					listview.onRefreshComplete();
					showShortToast("班级索引为空");
				}
			}
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {//加载更多
			}
		});
		
		viewType = 1;
		getMyClass();

	}
	/**
	 * @Description : 获取班级详细
	 * @return void
	 */
	private void getMyClassList() {
		// Unlike getMyClass, onStart here shows no progress dialog; callers that want one show it
		// before calling, as the sort and picker handlers do.
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
				showShortToast("加载数据异常，请稍后再试");
				listview.onRefreshComplete();
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				closeProgressDialog();
				try {
					ClassListInfoBean bean = new Gson().fromJson(t, ClassListInfoBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							if (null != bean.list && bean.list.size() > 0) {
								findViewById(R.id.empty_view).setVisibility(View.GONE);
								// The list is cleared and refilled in place rather than replaced,
								// because both adapters hold this same list object.
								listData.clear();
								listData.addAll(bean.list);
								adapter.notifyDataSetChanged();
								adapterList.notifyDataSetChanged();
							} else {
								showShortToast("暂无数据");
								// An empty result still clears the old students, so switching to a
								// class with no students does not leave the previous class on
								// screen.
								listData.clear();
								adapter.notifyDataSetChanged();
								adapterList.notifyDataSetChanged();
								findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
							}
						} else {
							showShortToast(bean.msg);
						}
					}
				} catch (Exception e) {
				}
				// The refresh spinner is stopped on failure and on every success path, including a
				// response that fails to parse.
				listview.onRefreshComplete();
			}
		});
		// Example: mClassId 12 with type 1 asks for the students of class 12 in level order.
		api.getMyClassDetail(mClassId, type);
	}
	/**
	 * @Description : 获取班级列表
	 * @return void
	 */
	private void getMyClass() {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				closeProgressDialog();
				showShortToast("加载数据异常，请稍后再试");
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
					MyClassInfoBean bean = new Gson().fromJson(t, MyClassInfoBean.class);
					if (bean != null) {
						if (bean.result == 1) {
							if (null != bean.classList && bean.classList.size() > 0) {
								//储存处理好的数据
								classListData = bean.classList;
								//默认加载第一个班级
								MyClassBean mb = bean.classList.get(0);
								// The first class becomes the current one; selectItem's default 0
								// already points at it.
								mClassId = mb.ClassId;
								//加载我的班级
								getMyClassList();
								//设置标题
								head_title.setText(mb.GradeStr+"年级"+mb.ClassName);
							} else {
								// With no classes, mClassId stays 0 and classListData stays null,
								// so a title click only shows a toast.
								showShortToast("暂无班级，请添加");
							}
						} else {
							showShortToast(bean.msg);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		api.getMyClass(mainApp.getUID());
	}
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.head_title://切换班级
			// classListData is null until a non-empty class list has loaded.
			if (null != classListData) {
				int size = classListData.size();
				String[] items = new String[size];  //数据源
				for(int i = 0 ; i < size ; i++){
					MyClassBean mb = classListData.get(i);
					// Same label as the title, e.g. GradeStr "3" and ClassName "2班" give "3年级2班".
					items[i] = mb.GradeStr+"年级"+mb.ClassName;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择班级");
				builder.setSingleChoiceItems(items, selectItem , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Picking the class already shown does nothing and leaves the dialog open;
						// another class dismisses it, reloads students for the new mClassId,
						// retitles the screen and records the new index.
						if (selectItem != item) {
							dialog.dismiss();
							showProgressDialog("加载中...");
							MyClassBean mcb = classListData.get(item);//选择班级
							mClassId = mcb.ClassId;
							getMyClassList();
							head_title.setText(mcb.GradeStr+"年级"+mcb.ClassName);
							selectItem = item;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show(); 
			} else {
				showShortToast("暂无班级");
			}
			break;

		case R.id.order_by_name://名字
			if(mClassId != 0){
				// setLevelFlag is applied to the card adapter only; the sort order itself reaches
				// the server through type.
				adapter.setLevelFlag(false);
				type = 0;//0按名字  1按等级
				// The chosen header gets the highlight colour and pressed arrow, the other gets
				// the normal colour and arrow; the level case mirrors this.
				order_by_name.setTextColor(Color.parseColor("#B16C2B"));
				order_by_level.setTextColor(Color.parseColor("#393939"));
				order_by_level.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.arrow_solid_down_nor), null);
				order_by_name.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.arrow_solid_down_pre), null);
				showProgressDialog("加载中...");
				getMyClassList();//重新加载
			}else{
				showShortToast("暂无班级");
			}
			break;
		case R.id.order_by_level://等级
			if(mClassId != 0){
				adapter.setLevelFlag(true);
				type = 1;//0按名字  1按等级
				order_by_name.setTextColor(Color.parseColor("#393939"));
				order_by_name.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.arrow_solid_down_nor), null);
				order_by_level.setTextColor(Color.parseColor("#B16C2B"));
				order_by_level.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.arrow_solid_down_pre), null);
				showProgressDialog("加载中...");
				getMyClassList();//重新加载
			}else{
				showShortToast("暂无班级");
			}
			break;
		case R.id.order_logo://切换显示方式
			// viewType 1 means cards are showing, so this branch switches to the list adapter and
			// relabels the button; the else branch does the reverse.
			if(viewType == 1){//列表
				order_logo.setText("列表");
				order_logo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.order_list_logo), null, null, null);
				viewType = 2;
				// Setting the adapter anew redraws from the shared listData, so no request is
				// made.
				listview.setAdapter(adapterList);
			}else{//名片
				order_logo.setText("名片");
				order_logo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.order_logo), null, null, null);
				viewType = 1;
				listview.setAdapter(adapter);
			}
			break;
		}
	}

}
