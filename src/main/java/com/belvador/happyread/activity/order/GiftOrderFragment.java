/*
 * Lists the user's charge orders filtered by a status value, using the same pull-to-refresh and
 * paged load-more flow as the book-order list. onCreate makes pull-down reload page 1 and
 * load-more advance pageIndex, getData posts the request, and handleRequestResult replaces or
 * appends adapter data and settles the indicators. Orders are read from the reply's "datalist"
 * field. A GiftOrderStatusEvent reloads from page 1 after 150 ms.
 */
package com.belvador.happyread.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.EventFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.order.adapter.GiftOrderAdapter;
import com.belvador.happyread.beans.GiftOrderBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.GiftOrderStatusEvent;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrderFragment extends EventFragment {
	private ListView mListView;
	private GiftOrderAdapter mAdapter;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private int type;
	private int pageIndex = 1;
	private int pageSize = 20;

	/**
	 * The value is sent as the status parameter on each request, so it must be set before the
	 * first automatic refresh.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view uses the viewpager's layout parameters without being attached to it.
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order,
				((ViewGroup) getActivity().findViewById(R.id.viewpager)), false);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setFooterDividersEnabled(false);
		mAdapter = new GiftOrderAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_custom_emptyview, mListView, false));
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Page 1 means the reply replaces the current list.
				pageIndex = 1;
				getData(pageIndex);
			}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				// The counter is incremented before the request, so after page 1 this requests
				// page 2.
				++pageIndex;
				getData(pageIndex);
			}
		});

		// The delayed automatic refresh starts the first load through onRefreshBegin.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);

			}
		}, 150);

	}

	private void getData(final int page) {
		// page is captured so that replies arriving later are still applied as replace or append
		// correctly.
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				handleRequestResult(page, result);
			}

			@Override
			public void failed(Message msg) {
				handleRequestResult(page, null);
			}
		};
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", type + "");
		// The field pageIndex is sent and always equals page for both callers.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		new OkHttp3ClientMgrNonModel(ServerAction.GetChargeOrderList, params, hanler, 0);
	}

	private void handleRequestResult(int page, String result) {
		// A null result means the request failed: loading stops and load-more is disabled.
		if (result == null) {
			// request failed
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
			return;
		}
		try {
			JSONObject object = new JSONObject(result);
			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type responseType = new TypeToken<ArrayList<GiftOrderBean>>() {
				}.getType();
				// The "datalist" field is expected to hold a JSON array string that Gson maps to
				// GiftOrderBean items.
				ArrayList<GiftOrderBean> beans = gson.fromJson(object.getString("datalist"), responseType);

				if (page == 1) {
					mAdapter.setData(beans);
				} else {
					mAdapter.appendData(beans);
				}
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
				// Fewer than pageSize items, or none, means this was the last page. For example, 7
				// items out of 20 turns off load-more.
				if (beans == null || beans.size() < pageSize) {
					ptrClassicFrameLayout.setNoMoreData();
				}
				pageIndex = page;
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON or that lacks "datalist" throws JSONException and is
			// handled like a failure.
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
		}
	}

	@Subscribe
	public void onEventMainThread(GiftOrderStatusEvent event) {

		// A status change reloads from page 1 after the same 150 ms delay used at startup.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}
}
