/*
 * Builds the discovery tab's view once in onCreate, wires its tiles and more button to open the
 * gift shop or reading task screens, and fills a grid with hot gifts from the server. A
 * pull-to-refresh gesture, or the automatic refresh posted after creation, calls getData, which
 * sends the GetHotGift request. Both the success and the failure callback go through
 * handleRequestData, which parses the gift list, picks one or two grid columns, hands the list to
 * the adapter and ends the refresh animation.
 */
package com.belvador.happyread.activity.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.giftshop.GiftShopActivity;
import com.belvador.happyread.activity.giftshop.adapter.GiftShopAdapter;
import com.belvador.happyread.activity.readingtask.ReadingtaskActivity;
import com.belvador.happyread.beans.GiftBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentDiscovery extends MRBaseFragment {
	private PtrClassicFrameLayout _ptrClassicFrameLayout;
	private GridViewWithHeaderAndFooter gridView;

	private ImageButton imgbtn_more;
	private GiftShopAdapter mAdapter;

	private ImageView img_msg;
	private TitleBar titleBar;

	private RelativeLayout ly_disvover_activity;
	private LinearLayout ly_disvover_pointmart;
	private RelativeLayout ly_disvover_taget;

	private TextView txt_new_task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view pager is passed as parent only to supply layout parameters; attachToRoot is
		// false, so the tree stays detached here.
		mContentView = inflater.inflate(R.layout.fragment_discovery, (ViewGroup) getActivity().findViewById(R.id.viewpager),false);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitle("发现");
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setDividerColor(Color.GRAY);

		ly_disvover_pointmart = (LinearLayout) findViewById(R.id.ly_disvover_pointmart);
		ly_disvover_taget = (RelativeLayout) findViewById(R.id.ly_disvover_taget);
		ly_disvover_activity = (RelativeLayout) findViewById(R.id.ly_disvover_activity);
		txt_new_task = (TextView) findViewById(R.id.txt_new_task);

		imgbtn_more = (ImageButton) findViewById(R.id.imgbtn_more);

		_ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);

		mAdapter = new GiftShopAdapter();
		gridView.setAdapter(mAdapter);

		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(gridView.getContext())
				.inflate(R.layout.item_custom_emptyview, gridView, false));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		// addAction's return value is assigned to img_msg before any tap can run performAction,
		// which swaps the new-message icon for the plain one.
		img_msg = (ImageView) titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_msg_new_green) {
			@Override
			public void performAction(View view) {
				img_msg.setImageResource(R.drawable.icon_msg_green);
			}
		});

		//积分商城
		ly_disvover_pointmart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent giftShopIntent = new Intent(v.getContext(), GiftShopActivity.class);
				startActivity(giftShopIntent);
			}
		});
		//阅读任务
		ly_disvover_taget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent readkingtaskIntent = new Intent(v.getContext(), ReadingtaskActivity.class);
				startActivity(readkingtaskIntent);
			}
		});
		//阅读活动
		ly_disvover_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		//积分商城-更多
		imgbtn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent giftShopIntent = new Intent(v.getContext(), GiftShopActivity.class);
				startActivity(giftShopIntent);
			}
		});

		_ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// getData sends no page parameter, so only refresh is used and load-more is turned off.
		_ptrClassicFrameLayout.setLoadMoreEnable(false);

		// Posted with a 150 ms delay on the frame's own queue; autoRefresh then fires
		// onRefreshBegin, which makes the first getData call.
		_ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				_ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);

	}


	private void getData() {

		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				handleRequestData(result);

			}

			@Override
			public void failed(Message msg) {

				handleRequestData(null);
			}
		};

		// No parameters are sent; on success the handler finds the response text under the "info"
		// key, on failure it passes null on.
		new OkHttp3ClientMgrNonModel(ServerAction.GetHotGift,null, hanler, 0);
	}

	private void handleRequestData(String result) {

		ArrayList<GiftBean> beans = null;
		try {
			// A null result from the failure path makes this constructor throw, and the outer
			// catch leaves beans null.
			JSONObject object = new JSONObject(result);

			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<GiftBean>>() {
				}.getType();
				try {

					// A missing "datalist" key or a value Gson can't map throws inside this inner
					// catch, so beans stays null.
					beans = gson.fromJson(object.getString("datalist"), type);
				} catch (Exception ex) {
				}
			}

		} catch (Exception e) {
		}
		// With no gifts the grid drops to a single column, so whatever the adapter shows instead
		// of data spans the full width; any gifts get two columns.
		if (beans == null || beans.size() == 0) {
			gridView.setNumColumns(1);
		} else {
			gridView.setNumColumns(2);
		}
		// beans is null here whenever the request or parsing failed.
		mAdapter.setData(beans);

		// refreshComplete runs on every path, success or failure, so the pull header never stays
		// spinning.
		_ptrClassicFrameLayout.refreshComplete();
	}


}
