/*
 * Lists the user's orders ten per page from GetMyOrderList, with pull-down to reload page 1 and
 * pull-up to load the next page. pageIndex is the shared cursor: callers set it before getData,
 * setList appends for pages past 1 or replaces for page 1, and dataEmpty steps it back when a page
 * comes back empty or fails. The adapter and nested item lists report clicks here; positions
 * arrive as view tags and index orderItems to open OrderDetail or DeliveryStatus, or to pick the
 * order to delete after the two-button confirmation.
 */
package com.belvador.happyread.shoppingcart.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.fragment.BaseFragment;
import com.belvador.happyread.shoppingcart.bean.BeanBase;
import com.belvador.happyread.shoppingcart.bean.OrderItem;
import com.belvador.happyread.shoppingcart.bean.OrderObject;
import com.belvador.happyread.ui.DialogAlert_two_btn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements OnClickListener {
	private ListView orderList;
	private ImageView emptyView;
	private OrderAdapter adapter;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * 1-based page number sent with every request; deletePageInde keeps it from dropping below 1.
	 */
	private int pageIndex;
	/**
	 * Position in orderItems chosen for deletion, or -1 when none is pending.
	 */
	private int checkedPos;
	private List<OrderItem> orderItems;
	private DialogAlert_two_btn dialog;
	/**
	 * Sent as orderType; getType sets it before each first-page load.
	 */
	protected int type;
	/**
	 * Passed to getData only on the first visible load, then cleared so later visibility changes
	 * pass false.
	 */
	protected boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_fragment_layout, container, false);
		orderList = (ListView) view.findViewById(R.id.order_list);
		emptyView = (ImageView) view.findViewById(R.id.empty_img);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_refreshview);
		init();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible reloads from page 1. onResume does the same, so both can request the
		// first page. The pager marks its first page visible before attaching it; onResume loads it.
		if (getUserVisibleHint() && isAdded()) {
			initPageIndex();
			this.getType();
			getData(type + "", isRefresh);
			isRefresh = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets to page 1 so returning to the list replaces, rather than appends to, what was
		// shown.
		initPageIndex();
		getType();
		getData(type + "", false);
	}

	private void initPageIndex() {
		pageIndex = 1;
	}

	private void addPageIndex() {
		pageIndex++;
	}
	
	/**
	 * Undoes the increment from a failed or empty next-page load so the next pull retries the same
	 * page; e.g. a failed load of page 3 leaves pageIndex at 2, and the next pull asks for 3
	 * again.
	 */
	private void deletePageInde() {
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	/**
	 * Always the ALL value here, so the request asks for orders of every status.
	 */
	public void getType() {
		type = OrderStatus.ALL.getValue();
	}
 
	private void init() {
		adapter = new OrderAdapter(getActivity());
		adapter.setListener(this);
		adapter.setItemClickListener(itemClickListener);
		emptyView.setOnClickListener(this);
		setListOnItemClik();
		initRefresh();
		orderList.setAdapter(adapter);
		// Starts with no pending deletion so DeleteMyOrder's guard holds until a delete button is
		// tapped.
		initCheckPos();
	}

	private void initRefresh() {
		pullToRefreshView.setPullRefreshEnable(true);
		pullToRefreshView.setLoadMoreEnable(true);
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView refreshView) {
				initPageIndex();
				getData(type + "", false);
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				addPageIndex();
				getData(type + "", false);
			}
		});
	}
	
	private void setListOnItemClik(){
		orderList.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Shared by the outer order list and each order's inner item list; an inner list carries its
	 * order's position in its tag, while the outer list's position is used directly.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.order_list:
				goToDetail(position);
				break;
			case R.id.order_item_list:
				goToDetail((Integer) parent.getTag());
				break;
			}

		}
	};
	
	private void goToDetail(int position){
		Intent intent = new Intent(getActivity(), OrderDetail.class);
		intent.putExtra("orderId", orderItems.get(position).getId());
		startActivity(intent);
	}

	private void finishRefresh() {
		pullToRefreshView.onHeaderRefreshFinish();
		pullToRefreshView.onFooterLoadFinish();
	}

	private void getData(final String orderTyle, boolean isRefresh) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", mainApp.getUID()));
		list.add(new BasicNameValuePair("orderType", orderTyle));
		list.add(new BasicNameValuePair("bookName", null));
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		list.add(new BasicNameValuePair("pageSize", "10"));

		new AsyncHttpClientMgr(getActivity(), ServerAction.GetMyOrderList, list,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						// The header and footer indicators are stopped first on both the success
						// and failure paths.
						finishRefresh();
						try {
							JSONObject obj = new JSONObject(msg.getData().getString(
									"info"));
							OrderObject result = JsonParser.toObject(obj, OrderObject.class);
							if (null != result) {
								setList(result);
							} else {
								dataEmpty();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dataEmpty();
						}
					}

					@Override
					public void failed(Message msg) {
						finishRefresh();
						dataEmpty();
					}
				}, isRefresh);
	}

	/**
	 * Toasts no_more only for pages past 1, refreshes the empty view, then steps pageIndex back;
	 * on page 1 the index stays at 1.
	 */
	private void dataEmpty() {
		if (pageIndex > 1) {
			AbToastUtil.showToast(getActivity(), R.string.no_more);
		} 
		setEmptyView();
		deletePageInde();
	}

	/**
	 * Pages past 1 append to the current list, and an empty appended page triggers dataEmpty,
	 * which steps the index back; page 1 replaces the list outright. Any exception, such as a null
	 * page list passed to addAll, is logged and skips the adapter update.
	 */
	private void setList(OrderObject result) {
		try {
			if (pageIndex > 1) {
				orderItems.addAll(result.getList());
				if (result.getList() == null || result.getList().size() <= 0) {
					dataEmpty();
				}
			} else {
				orderItems = result.getList();
				setEmptyView();
			}
			adapter.setList(orderItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows either the refresh view or the empty image, not both, depending on whether orderItems
	 * is null or empty.
	 */
	private void setEmptyView(){
		pullToRefreshView.setVisibility(checkEmpty() ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(checkEmpty() ? View.VISIBLE : View.GONE);
	}

	private boolean checkEmpty() {
		return orderItems == null || orderItems.isEmpty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_item_delete:
			// The adapter tags each delete button with its order position; it is kept until the
			// dialog's ok button is pressed.
			checkedPos = (Integer) v.getTag();
			initDialog();
			break;
		case R.id.ly1:
			dismissDialog();
			break;
		case R.id.ly2:
			// The ok button deletes the order at the checkedPos saved when the delete button was
			// tapped.
			DeleteMyOrder();
			dismissDialog();
			break;
		case R.id.empty_img:
			// Tapping the empty image retries with the current pageIndex and passes true as
			// getData's last argument.
			getData(type + "", true);
			break;
		case R.id.order_item_list:
			goToDetail((Integer) v.getTag());
			break;
		case R.id.watch_delivery:
			goToWatch((Integer) v.getTag());
			break;
		}

	}

	private void goToWatch(int tag){
		Intent intent = new Intent(getActivity(), DeliveryStatus.class);
		intent.putExtra("orderId", orderItems.get(tag).getId());
		intent.putExtra("name", orderItems.get(tag).getExpressName());
		intent.putExtra("code", orderItems.get(tag).getExpressCode());
		intent.putExtra("status", orderItems.get(tag).getOrderStatus());
		startActivity(intent);
	}
	
	private void initDialog() {
		if (null == dialog) {
			dialog = new DialogAlert_two_btn(
					getActivity(),
					"",
					getString(R.string.sure_finish_order), 
					getString(R.string.cancle), 
					getString(R.string.ok),
					this, this);
			dialog.setTitleVisiable(View.GONE);
		} else {
			dialog.show();
		}
	}

	private void dismissDialog() {
		if (null != dialog && dialog.isShow()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * checkedPos is reset to -1 after every response, success, parse error or failure, so a later
	 * confirm without a new delete tap sends nothing.
	 */
	private void DeleteMyOrder(){
		if(checkedPos >= 0){
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("id",  orderItems.get(checkedPos).getId() + ""));
			new AsyncHttpClientMgr(getActivity(), ServerAction.DeleteMyOrder, list, new MyHandler() {
				
				@Override
				public void success(Message msg) {
					try {
						JSONObject obj = new JSONObject(msg.getData().getString("info"));
						BeanBase result = JsonParser.toObject(obj, BeanBase.class);
						if(result != null && result.getMsg() != null){
							AbToastUtil.showToast(getActivity(), result.getMsg());
						}
						// Only result 1 removes the row locally; the adapter is notified either
						// way so the list redraws.
						if (result.getResult() == 1) {
							orderItems.remove(checkedPos);
							sendRefrshCast();
						}
						adapter.notifyDataSetChanged();
						initCheckPos();
					} catch (JSONException e) {
						e.printStackTrace();
						initCheckPos();
					}
				}
				
				@Override
				public void failed(Message msg) {
					initCheckPos();
				}
			}, true);
		}
	}
	
	private void initCheckPos(){
		checkedPos = -1;
	}
	
}
