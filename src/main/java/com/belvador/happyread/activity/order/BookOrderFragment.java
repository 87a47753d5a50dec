/*
 * Shows a paged list of the user's book orders of one order type inside a pull-to-refresh frame.
 * onCreate builds the view, makes pull-down reload page 1 and load-more request the next page, and
 * then triggers an automatic refresh after 150 ms. getData posts the request and passes the server
 * reply, or null on failure, to handleRequestResult, which replaces the list for page 1, appends
 * for later pages and settles the loading indicators. Order-status and payment events run the same
 * delayed refresh. setType has to be called before the first refresh fires for the right orderType
 * to be sent.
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
import com.belvador.happyread.activity.order.adapter.BookOrderAdapter;
import com.belvador.happyread.beans.BookOrderBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookOrderStatusEvent;
import com.belvador.happyread.eventbus.PayEvent;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BookOrderFragment extends EventFragment {
	private ListView mListView;
	private BookOrderAdapter mAdapter;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private int type;
	private int pageIndex=1;
	private int pageSize=20;


	/**
	 * The stored value is read on every getData call and sent as orderType.
	 */
	public void setType(int type) {
	
		this.type = type;
	}

	// fragment生命周期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated against the activity's viewpager for its layout parameters but is
		// not attached to it.
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order,
				((ViewGroup) getActivity().findViewById(R.id.viewpager)), false);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setFooterDividersEnabled(false);
		mAdapter = new BookOrderAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_custom_emptyview, mListView, false));
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 makes the reply replace the adapter's data instead of appending
				// to it.
				pageIndex=1;
				getData(pageIndex);
			}
		});
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				// The counter moves before the request, so after page 1 has loaded, this asks for
				// page 2.
				++pageIndex;
				getData(pageIndex);
			}
		});

		// The automatic refresh runs onRefreshBegin, so the first load is always page 1.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);

			}
		}, 150);

	}

	private void getData(final int page) {
		// The handler captures page so the reply is treated as belonging to the page that was
		// requested.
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
		params.put("orderType", type + "");
		params.put("bookName", "");
		// The request sends the pageIndex field rather than the page argument; both callers pass
		// pageIndex, so the two agree.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyOrderList, params, hanler, 0);
	}

	private void handleRequestResult(int page, String result) {
		// A null result comes from the failed callback: both indicators stop and load-more is
		// turned off.
		if (result == null) {
			// request failed
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
			return;
		}
		try {
			JSONObject object = new JSONObject(result);
			// The reply is read as an object whose "list" field holds the order array, which Gson
			// turns into BookOrderBean items.
			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type responseType = new TypeToken<ArrayList<BookOrderBean>>() {
				}.getType();
				ArrayList<BookOrderBean> beans = gson.fromJson(object.getString("list"), responseType);

				if (page == 1) {
					mAdapter.setData(beans);
				} else {
					mAdapter.appendData(beans);
				}
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
				// A short page marks the end. With pageSize 20, a reply of 13 orders turns
				// load-more off, while exactly 20 keeps it on.
				if (beans == null || beans.size() < pageSize) {
					ptrClassicFrameLayout.setNoMoreData();
				}
				pageIndex = page;
			}

		} catch (JSONException e) {
			// Malformed JSON, or a reply without a "list" field, ends loading in the same way as a
			// network failure.
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
		}
	}

	@Subscribe
	public void onEventMainThread(BookOrderStatusEvent event) {

		// Any order-status event reloads the list from page 1 after the same 150 ms delay used at
		// startup.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);

			}
		}, 150);

	}

	/** A payment changes an order's status too. */
	@Subscribe
	public void onEventMainThread(PayEvent event) {
		// The payment message is wrapped in a status event so both events share one refresh path.
		onEventMainThread(new BookOrderStatusEvent(event.getMsg()));
	}
}
