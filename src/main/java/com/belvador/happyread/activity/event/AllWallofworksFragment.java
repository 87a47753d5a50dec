/*
 * Shows a paged, sortable list of works submitted to one event, identified by the id and name from
 * setEventId, which onSaveInstanceState and onCreate carry across recreation. Pull-to-refresh
 * loads page 1 and load-more asks for the page after _pageIndex. Both go through getData and the
 * GetFeels request, and handleRequestResult puts the result into the adapter and the work count on
 * the sort row. Tapping the sort row opens a popup of sort orders; choosing one stores its sort id
 * and refreshes. EventBus messages update one work's like count in place, or reload when a thought
 * is written for this event.
 */
package com.belvador.happyread.activity.event;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.adapters.SortConditionAdapter;
import com.belvador.happyread.activity.event.adapter.AwardwinningPrizeUserAdapter;
import com.belvador.happyread.beans.PrizeUserItemBean;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.AllWallofWorksEvent;
import com.belvador.happyread.eventbus.EventWritethoughtsEvent;
import com.belvador.happyread.ui.TitleRowView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AllWallofworksFragment extends EventFragment{

	private PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Last page that returned rows; set to 1 on refresh and advanced only when a page comes back
	 * non-empty.
	 */
	private int _pageIndex=0;
	/**
	 * Sent as the page size, and also the threshold below which a page is taken as the last one.
	 */
	private int _pageSize=30;
	/**
	 * Sort id sent as orderbytype; 0 matches the "全部" entry, and the popup adapter receives it as
	 * the current choice.
	 */
	private int _orderbytype = 0;
	private AwardwinningPrizeUserAdapter _adapter;
	private TitleRowView _choose=null;

	private PopupWindow _popWindow;
	private ListView _conditionListView;
	private SortConditionAdapter _sortConditionAdapter=null;
	/**
	 * Read each time a request is built, so the value present when the delayed refresh fires is
	 * the one sent; default 0.
	 */
	private int _eventId;
	private String _eventName;
	public void setEventId(int eventId,String eventName){
		_eventId=eventId;
		_eventName=eventName;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("eventId", _eventId);
		outState.putString("eventName", _eventName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the id and name come back from the bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			_eventId = savedInstanceState.getInt("eventId");
			_eventName = savedInstanceState.getString("eventName");
		}
		mContentView= LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory,(ViewGroup) getActivity().findViewById(R.id.viewpager),false);
		initView();

	}

	private void initView(){
		ptrClassicFrameLayout=(PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		ListView listView=(ListView) findViewById(R.id.list_view);
		View headerView=findViewById(R.id.headerView);
		_choose=(TitleRowView) findViewById(R.id.choose);
		// Starts with the "全部" label and condition 0 to match the initial _orderbytype.
		_choose.showSortCondition("全部", 0);
		_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_choose.setBookStoreSortConditionTabSelected(false,false);
				showPopWindow();

			}
		});

		headerView.setVisibility(View.VISIBLE);

		_adapter=new AwardwinningPrizeUserAdapter();
		listView.setAdapter(_adapter);
		_adapter.setEmptyView((MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview, listView,false));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Object ob=parent.getItemAtPosition(position);
				if(ob!=null){
					PrizeUserItemBean prizeUserItemBean=(PrizeUserItemBean)ob;
					// Opens the thoughts screen for the tapped work with fromType 1000; the cast
					// assumes the adapter holds only PrizeUserItemBean items.
					Intent intent=new Intent(getContext(),EventThoughtsActivity.class);
					intent.putExtra("eventName",_eventName);
					intent.putExtra("feelId",prizeUserItemBean.getId());
					intent.putExtra("fromType",1000);
					startActivity(intent);
				}
			}
		});

		ptrClassicFrameLayout.setLoadMoreEnable(true);
		listView.setFooterDividersEnabled(false);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// Refresh always restarts at page 1, so handleRequestResult replaces the rows
				// rather than appending.
				_pageIndex=1;
				getData(1);
			}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// _pageIndex moves only when rows arrive, so a failed or empty load-more asks for
				// the same page again next time.
				getData(_pageIndex+1);
			}
		});

		autoRefesh();

	}


	private void showPopWindow() {// 加载Popupwindow
		// A new popup, list and adapter are built on every open; onDismiss clears those references
		// afterwards.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
		_conditionListView = (ListView) view.findViewById(R.id.conditionListView);
		_popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		_popWindow.setFocusable(true);
		_popWindow.setTouchable(true);
		_popWindow.setOutsideTouchable(true);
		// A background drawable together with outside touch lets taps outside the popup dismiss
		// it.
		_popWindow.setBackgroundDrawable(new BitmapDrawable());
		_popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 监听退出
					@Override
					public void onDismiss() {
						// Resets the sort tab's look however the popup closes, and clears the
						// references so the next open starts fresh.
						if (_choose != null) {
							_choose.setBookStoreSortConditionTabSelected(false, true);
						}
						_popWindow = null;
						_sortConditionAdapter = null;
						_conditionListView = null;
					}
				});
		ArrayList<SortConditionItem> data = new ArrayList<>();
		// Each entry holds the sort id sent to the server, a direction (1 ascending, -1
		// descending, 0 for all) and a label; e.g. choosing "点赞降序" sends orderbytype 5.
		data.add(new SortConditionItem(0, 0, "全部"));
		data.add(new SortConditionItem(4, 1, "浏览升序"));
		data.add(new SortConditionItem(3, -1, "浏览降序"));
		data.add(new SortConditionItem(6, 1, "点赞升序"));
		data.add(new SortConditionItem(5, -1, "点赞降序"));
		data.add(new SortConditionItem(2, 1, "时间升序"));
		data.add(new SortConditionItem(1, -1, "时间降序"));


		_sortConditionAdapter = new SortConditionAdapter(
				_orderbytype, data);

		_conditionListView.setAdapter(_sortConditionAdapter);

		// Tapping the popup's root area outside the condition list closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				disMissPopWindow();

			}
		});
		_popWindow.showAsDropDown(_choose);

		_conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Ignored once onDismiss has cleared the adapter.
				if (_choose != null && _sortConditionAdapter != null) {
					Object object = parent.getItemAtPosition(position);
					if (object != null) {
						SortConditionItem item = (SortConditionItem) object;
						// Updates the tab and closes the popup first, then stores the new sort id,
						// which the page-1 refresh reads when it builds its request.
						_choose.showSortCondition(item.getSortName(), item.getCondition());
						disMissPopWindow();
						_pageIndex = 1;
						_orderbytype = item.getSortId();
						autoRefesh();
					}

				}

			}
		});
	}

	private void autoRefesh(){
		// The 100 ms post defers the call to the frame's queue; autoRefresh then fires
		// onRefreshBegin, which loads page 1.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		},100);
	}

	private void disMissPopWindow() {// 退出，Popupwindow

		// A second call after dismissal does nothing; onDismiss also nulls _popWindow.
		if (_popWindow != null) {
			_popWindow.dismiss();
			_popWindow = null;
		}
	}

	private void getData(final int page){
		MyHandler  imageListhandler = new MyHandler(){

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				handleRequestResult(page,result);
			}

			@Override
			public void failed(Message msg) {
				handleRequestResult(page,null);
			}
		};
		// All values go as strings; e.g. the first refresh with the default sort sends orderbytype
		// 0, pageIndex 1, pageSize 30.
		Map<String,String> params=new HashMap<>();
		params.put("orderbytype",String.valueOf(_orderbytype));
		params.put("activityId",String.valueOf(_eventId));
		params.put("pageIndex",String.valueOf(page));
		params.put("pageSize",String.valueOf(_pageSize));
		new OkHttp3ClientMgrNonModel(ServerAction.GetFeels,params,imageListhandler,0);
	}



	private void handleRequestResult(int page,String result){
		// Nothing is updated if the adapter was never created.
		if (_adapter != null) {
			ArrayList<PrizeUserItemBean> prizeUserItemBeens=null;
			int totalcount = 0;
			try {
				// A null result from failed() throws here and is caught, leaving the list null and
				// the count 0.
				JSONObject object = new JSONObject(result);
				if (object != null && object.length() > 0){
					// 请求数据成功
					if (object.has("recordcount")) {
						// recordcount is the total number of works, shown on the sort row; its raw
						// JSON value is read through Utility.parseInt.
						totalcount = Utility.parseInt(object.get("recordcount"));
					}

					Gson gson = new Gson();

					Type type = new TypeToken<ArrayList<PrizeUserItemBean>>() {
					}.getType();
					try {
						// The key here is "dataList"; a missing key or unmappable value leaves the
						// list null.
						prizeUserItemBeens = gson.fromJson(object.getString("dataList"), type);
					} catch (Exception ex) {
					}
				}

			}catch (Throwable E){

			}
			_choose.setDesc(String.format("%d作品", totalcount));
			// Page 1 replaces the rows; any later page is appended, which may be null after a
			// failed request.
			if (page == 1) {
				_adapter.setData(prizeUserItemBeens);
			} else {
				_adapter.appendData(prizeUserItemBeens);
			}
			ptrClassicFrameLayout.refreshComplete();
			// Both completions run on every path: the pull header and the load-more footer are
			// ended before a short page can mark the end.
			ptrClassicFrameLayout.loadMoreComplete(true);
			if (prizeUserItemBeens!=null&&prizeUserItemBeens.size() > 0) {
				_pageIndex = page;
			}
			//数据页小于pagesize，认为没有更多数据
			if(prizeUserItemBeens == null
					|| prizeUserItemBeens.size()<_pageSize){
				ptrClassicFrameLayout.setNoMoreData();
			}
		}
	}
	@Subscribe
	public void onEventMainThread(AllWallofWorksEvent event) {
		if(_adapter!=null&&event!=null){
			// Passes the work id and its new like count to the adapter, updating the shown rows
			// without a request.
			_adapter.updateStatue(event.getFeelId(),event.getGoodCont());
		}
	}	@Subscribe
	public void onEventMainThread(EventWritethoughtsEvent event) {
		if(_adapter!=null&&event!=null){
			// Only thoughts written for this fragment's own event trigger a reload.
			if(event.getActivityId()==_eventId){
				autoRefesh();
			}
		}
	}

}
