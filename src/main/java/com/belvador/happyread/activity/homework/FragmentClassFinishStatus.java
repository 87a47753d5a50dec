/*
 * Lists, inside the homework details screen, the students of one class for a reading task, with a
 * popup to switch class and an entry to the marking screen. onCreate builds the views, asks the
 * server for the task's class list, then wires the clicks and a delayed auto refresh. When the
 * class list arrives, the first class is selected, its id is stored in classId and its students
 * are fetched. Picking another class in the popup, or pulling down, fetches again for the stored
 * classId. Each request reads ReadTaskId from the host HomeWorkDetailsAcitivity's bean and does
 * nothing when that bean is null, so the fragment must be hosted by that activity.
 */
package com.belvador.happyread.activity.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.homework.adapter.ClassFinishStatusAdapter;
import com.belvador.happyread.activity.marking.MarkingActivity1;
import com.belvador.happyread.adapters.OptionsAdapter;
import com.belvador.happyread.beans.HomeWorkBean;
import com.belvador.happyread.beans.PostInfoData1;
import com.belvador.happyread.beans.PostInfoData2;
import com.belvador.happyread.beans.TaskUserDetalis;
import com.belvador.happyread.beans.TaskUserDetalis1;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.sys.MREmptyView1;
import com.belvador.happyread.utils.PopupWindowUtil;
import com.belvador.happyread.utils.SystemInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 按班级显示作业完成情况的学生列表
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class FragmentClassFinishStatus extends EventFragment {

	private ListView mListView;

	Context mContext;
	private ClassFinishStatusAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with attach false, so the viewpager only supplies layout params;
		// mContentView is set here before initView does its lookups.
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_homework,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		mContext = getActivity();
		// initView must run before initData, because the class-list callback writes tv_class,
		// pList and the arrows; initEvent then posts the delayed auto refresh.
		initView();
		initData();
		initEvent();
	}

	private PtrClassicFrameLayout ptrClassicFrameLayout;// 下拉刷新的自定义组件
	ListView pList;// 班级列表
	ImageView iv_arrow_up;
	ImageView iv_arrow_down;
	LinearLayout ll_feel_mark;// 评分入口
	// Id of the class whose students are shown; it is empty until the class list loads, and a
	// pull-to-refresh with it empty ends at once.
	String classId = "";
	OptionsAdapter mOptionsAdapter;
	private int pageIndex = 1;
	private int pageSize = 20;

	// Content of the class popup, inflated once and reused by every popup that initOptionPop
	// creates.
	View layout_option;
	RelativeLayout rl_class_container;
	TextView tv_class;// 班级名称

	private void initView() {
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		iv_arrow_up = (ImageView) findViewById(R.id.iv_arrow_up);
		iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);
		rl_class_container = (RelativeLayout) findViewById(R.id.rl_class_container);
		layout_option = LayoutInflater.from(mContext).inflate(R.layout.layout_class_options, null);
		pList = (ListView) layout_option.findViewById(R.id.lv_options);
		tv_class = (TextView) findViewById(R.id.tv_class);
		ll_feel_mark = (LinearLayout) findViewById(R.id.ll_feel_mark);
		adapter = new ClassFinishStatusAdapter();
		mListView.setAdapter(adapter);
		adapter.setEmptyName("暂无学生");

		adapter.setEmptyView((MREmptyView1) LayoutInflater.from(getActivity())
				.inflate(R.layout.item_custom_emptyview1, mListView, false));
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		View footer = LayoutInflater.from(ptrClassicFrameLayout.getContext()).inflate(R.layout.layout_footer, mListView,
				false);
		mListView.addFooterView(footer);

		// FinishTaskType 1 hides the marking entry and any other value shows it; with a null bean
		// the layout's own visibility stays.
		HomeWorkDetailsAcitivity acitivity = (HomeWorkDetailsAcitivity) getActivity();
		HomeWorkBean bean = acitivity.bean;
		if (bean != null) {
			if (bean.FinishTaskType == 1) {// 不显示评分入口
				ll_feel_mark.setVisibility(View.GONE);
			} else {
				ll_feel_mark.setVisibility(View.VISIBLE);
			}
		}
	}

	public void initData() {
		getClassListData();
	}

	public void initEvent() {
		iv_arrow_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup opens only with at least two classes; with one or none, the arrows
				// stay as getClassListData left them.
				if (postInfoData != null && postInfoData.classList != null && postInfoData.classList.size() > 1) {
					initOptionPop(true);
					iv_arrow_down.setVisibility(View.GONE);
					iv_arrow_up.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_arrow_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (postInfoData != null && postInfoData.classList != null && postInfoData.classList.size() > 1) {
					initOptionPop(false);
					iv_arrow_down.setVisibility(View.VISIBLE);
					iv_arrow_up.setVisibility(View.GONE);
				}
			}
		});
		rl_class_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (postInfoData != null && postInfoData.classList != null && postInfoData.classList.size() > 1) {
					// A visible down arrow means the popup is closed, so a click on the container
					// opens it; otherwise the click closes it.
					if (iv_arrow_down.getVisibility() == View.VISIBLE) {
						initOptionPop(true);
						iv_arrow_down.setVisibility(View.GONE);
						iv_arrow_up.setVisibility(View.VISIBLE);
					} else {
						initOptionPop(false);
						iv_arrow_down.setVisibility(View.VISIBLE);
						iv_arrow_up.setVisibility(View.GONE);
					}
				}
			}
		});

		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-to-refresh reloads students only for the class id currently stored, and
				// only when that id passes SystemInfo.isString; without one the pull ends at once.
				if (SystemInfo.isString(classId)) {
					getStudentListData(classId);
				} else {
					frame.refreshComplete();
				}
			}
		});

		// Load-more does nothing; every successful student response sets no-more-data, so the
		// footer ends in that state.
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
			}
		});
		// After 150 ms the header is put into its refreshing state, which runs onRefreshBegin
		// above. If the class list has not arrived yet, classId is still empty and the refresh
		// ends at once, because the class-list callback fetches the students itself.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
		ll_feel_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeWorkDetailsAcitivity acitivity = (HomeWorkDetailsAcitivity) getActivity();
				HomeWorkBean bean = acitivity.bean;
				if (bean != null) {
					// The marking screen gets the task id and the task name as its title.
					int readTaskId = bean.ReadTaskId;
					Bundle bundle = new Bundle();
					bundle.putInt("readTaskId", readTaskId);
					bundle.putString("title", bean.TaskName);
					startToActivity(MarkingActivity1.class, bundle);
				}
			}
		});
	}

	private OptionsAdapter.OnClicked onItemClicked = new OptionsAdapter.OnClicked() {
		@Override
		public void onItemSelected(int position) {
			if (mOptionsAdapter != null) {

				if (mOptionsAdapter != null) {
					// The position is checked against the list size, so an index beyond the list
					// is ignored; the popup closes either way. With three classes, choosing
					// position 1 shows the second class's name, stores its id in classId and
					// requests its students.
					if (mOptionsAdapter.list != null && mOptionsAdapter.list.size() > position) {
						tv_class.setText(mOptionsAdapter.list.get(position).getClassAllName());
						mOptionsAdapter.setClassName(mOptionsAdapter.list.get(position).getClassAllName());
						classId = "" + mOptionsAdapter.list.get(position).getClassId();
						// 刷新学生数据
						getStudentListData("" + mOptionsAdapter.list.get(position).getClassId());
					}
				}
			}
			initOptionPop(false);
		}

		@Override
		public void onItemDelete(int position) {
		}
	};

	// 后台返回的班级数据
	PostInfoData1 postInfoData = new PostInfoData1();

	private void getClassListData() {
		// The cast assumes the host activity; ReadTaskId is sent as a string in the request
		// params.
		HomeWorkDetailsAcitivity acitivity = (HomeWorkDetailsAcitivity) getActivity();
		HomeWorkBean bean = acitivity.bean;
		if (bean != null) {
			String readTaskId = bean.ReadTaskId + "";
			Log.e("readTaskId", readTaskId + "");
			MyHandler handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String info = msg.getData().getString("info");
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<PostInfoData2>() {
					}.getType();
					try {
						// If parsing throws, postInfoData keeps its earlier value, at first the
						// empty instance made at field setup; a null dataList is also caught by
						// the check below.
						PostInfoData2 postInfoData2 = gson.fromJson(info.toString(), type);
						postInfoData = postInfoData2.dataList;
					} catch (Exception e) {

					}
					// With no classes, nothing below runs, so classId stays empty and no student
					// request is made.
					if (postInfoData != null && postInfoData.classList != null && postInfoData.classList.size() > 0) {
						tv_class.setText(postInfoData.classList.get(0).getClassAllName());// 设置班级
						PostInfoData1.ClasslistBean classlistBean1 = new PostInfoData1.ClasslistBean();
						mOptionsAdapter = new OptionsAdapter(mContext, postInfoData.classList);
						mOptionsAdapter.setOnClicked(onItemClicked);
						mOptionsAdapter.setClassName(postInfoData.classList.get(0).getClassAllName());
						pList.setAdapter(mOptionsAdapter);
						// 班级只有一个，不显示班级列表的箭头
						if (postInfoData.classList != null && postInfoData.classList.size() == 1) {
							iv_arrow_down.setVisibility(View.GONE);
							iv_arrow_up.setVisibility(View.GONE);
						}
						if (postInfoData.classList != null && postInfoData.classList.size() > 1) {
							iv_arrow_down.setVisibility(View.VISIBLE);
							iv_arrow_up.setVisibility(View.GONE);
						}
						// 班级数据确认后，请求学生数据
						if (postInfoData.classList.size() > 0) {
							// The first class becomes the current one, which matches the name set
							// on tv_class and marked in the options adapter above.
							classId = "" + postInfoData.classList.get(0).getClassId();
							if (SystemInfo.isString(classId)) {
								getStudentListData(classId);
							}

						}
					}
				}

				@Override
				public void failed(Message msg) {
					// A failed class request only ends the refresh header; the title, arrows and
					// classId stay unchanged.
					ptrClassicFrameLayout.refreshComplete();
				}
			};

			Map<String, String> params = new HashMap<String, String>();
			params.put("readTaskId", readTaskId);
			new OkHttp3ClientMgrNonModel(ServerAction.GetReadTask, params, handler, 0);
		}

	}

	// The parameter shadows the classId field; every caller passes either the field itself or an
	// id it has just stored in the field.
	private void getStudentListData(String classId) {

		HomeWorkDetailsAcitivity acitivity = (HomeWorkDetailsAcitivity) getActivity();
		HomeWorkBean bean = acitivity.bean;
		if (bean != null) {
			String readTaskId = bean.ReadTaskId + "";
			Log.e("readTaskId", readTaskId + "");
			MyHandler handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String info = msg.getData().getString("info");
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<TaskUserDetalis1>() {
					}.getType();
					// If parsing throws, this fresh instance is kept and its UserTaskList goes to
					// the adapter. A null data field leaves the list untouched.
					TaskUserDetalis taskUserDetalis = new TaskUserDetalis();
					try {
						TaskUserDetalis1 taskUserDetalis1 = gson.fromJson(info.toString(), type);
						taskUserDetalis = taskUserDetalis1.data;
					} catch (Exception e) {
					}
					if (taskUserDetalis != null) {
						adapter.setData(taskUserDetalis.UserTaskList);
					}
					// Every success ends the refresh and marks no more data, so paging never
					// resumes. A failure only ends the refresh and leaves the previous list shown.
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.setNoMoreData();
				}

				@Override
				public void failed(Message msg) {
					ptrClassicFrameLayout.refreshComplete();
				}
			};

			Map<String, String> params = new HashMap<String, String>();
			params.put("readTaskId", readTaskId);
			params.put("classId", classId);
			new OkHttp3ClientMgrNonModel(ServerAction.GetReadTaskUserList, params, handler, 0);
		}

	}

	// Current class popup; a new one replaces it on each open, and it stays non-null after
	// closing.
	private PopupWindowUtil selectPopupWindow;

	@SuppressLint("ClickableViewAccessibility")
	private void initOptionPop(boolean show_flag) {
		if (show_flag) {
			// The same layout_option view becomes the content of each new popup, so any earlier
			// popup is dismissed first.
			if (selectPopupWindow != null) {
				if (selectPopupWindow.isShowing()) {
					selectPopupWindow.dismiss();
				}
				selectPopupWindow = null;
			}
			selectPopupWindow = new PopupWindowUtil(layout_option, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The container is looked up again if it is null, since the popup is anchored below
			// it.
			if (rl_class_container == null) {
				rl_class_container = (RelativeLayout) findViewById(R.id.rl_class_container);
			}
			selectPopupWindow.showAsDropDown(rl_class_container);
			selectPopupWindow.setFocusable(false);
			selectPopupWindow.setOutsideTouchable(false);
			// Any touch on the popup resets the arrows to the closed state without dismissing it.
			// It returns false, so the touch is not consumed here and can still reach the list
			// items.
			selectPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					iv_arrow_down.setVisibility(View.VISIBLE);
					iv_arrow_up.setVisibility(View.GONE);
					return false;
				}
			});
		} else {
			// Closing keeps the popup object, so the next open dismisses it again only if it is
			// still showing.
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				selectPopupWindow.setFocusable(false);
				iv_arrow_down.setVisibility(View.VISIBLE);
				iv_arrow_up.setVisibility(View.GONE);
			}
		}
	}

	// Opens the given activity with an explicit intent; the extras are attached only when a bundle
	// is given.
	protected void startToActivity(Class<?> cls, Bundle b) {
		Intent it = new Intent(mContext, cls);
		if (b != null) {
			it.putExtras(b);
		}
		startActivity(it);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Visibility changes in the pager are reported to TCAgent as the start or end of this page
	    // under a fixed page name.
	    if(isVisibleToUser){
	    	TCAgent.onPageStart(mContext, "完成情况");
	    }else{
	    	TCAgent.onPageEnd(mContext, "完成情况");
	    }
	}
}
