/*
 * Shows delivery tracking for one order, identified by the orderId and type extras from the
 * launching intent, each 0 when absent. The screen loads through a pull-to-refresh frame with
 * load-more switched off, and an automatic refresh 150 ms after creation calls getData to request
 * the express detail. With result 1, the signed-for status, carrier, tracking number and
 * time/context record list are shown. Result 2 clears the list without a message, and any other
 * result clears it and shows the server's msg in an error dialog. A network failure stops the
 * refresh and shows a fixed error dialog.
 */
package com.belvador.happyread.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.order.adapter.LogisticsAdapter;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {
	private TitleBar titleBar;
	private LinearLayout ly2;
	private TextView txt_status, txt_company, txt_code;
	private int orderId = 0, type = 0;
	private ListView listview;
	private LogisticsAdapter adapter;
	private PtrClassicFrameLayout ptrClassicFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		// Missing extras default to 0 and are sent as-is in the request.
		orderId = getIntent().getIntExtra("orderId", 0);
		type = getIntent().getIntExtra("type", 0);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setTitle("物流详情");

		ly2 = (LinearLayout) findViewById(R.id.ly2);
		// The status, carrier and number block stays hidden until a reply with result 1 arrives.
		ly2.setVisibility(View.GONE);

		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_code = (TextView) findViewById(R.id.txt_code);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new LogisticsAdapter();
		adapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, listview,
				false));
		listview.setAdapter(adapter);
		// Tracking has a single page, so pull-down is the only way to reload.
		ptrClassicFrameLayout.setLoadMoreEnable(false);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}
		});

		// The delayed automatic refresh goes through onRefreshBegin, so the first load uses the
		// same path as a manual pull.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);

			}
		}, 150);
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId + "");
		params.put("type", type + "");
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyExpressDetail, params, new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					// The result code selects one of three mutually exclusive branches below.
					int result = object.getInt("result");
					if (result == 1) {
						ly2.setVisibility(View.VISIBLE);
						int Ischeck = object.getInt("Ischeck");// 是否签收
						String expressType = object.getString("expressType");// 物流公司
						String expressCode = object.getString("expressCode");// 物流单号
						JSONArray listrecord = object.getJSONArray("record");

						// Only 1 and 0 set the label; any other value leaves the text the view
						// already had.
						if (Ischeck == 1) {
							txt_status.setText("已签收");
						}
						if (Ischeck == 0) {
							txt_status.setText("未签收");
						}
						txt_company.setText(expressType + "：");
						txt_code.setText(expressCode);
						// 显示物流记录
						ArrayList<HashMap> data = new ArrayList<HashMap>();
						// Each record becomes a map with "time" and "context" keys, kept in the
						// server's order, and the adapter renders these maps.
						for (int i = 0; i < listrecord.length(); i++) {
							JSONObject obj = listrecord.getJSONObject(i);
							HashMap map = new HashMap();
							map.put("time", obj.getString("time"));
							map.put("context", obj.getString("context"));
							data.add(map);
						}
						adapter.setData(data);
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
					if (result == 2) {
						// Result 2 empties the list without a dialog.
						adapter.setData(null);
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
					// Any other code empties the list and shows the server's msg text to the user.
					if ((result != 1) && (result != 2)) {
						adapter.setData(null);
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
						SweetAlertDialog sd = new SweetAlertDialog(LogisticsActivity.this,
								SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message msg) {
				// Load-more is disabled on this screen, so only the refresh indicator needs
				// completing before the fixed error dialog is shown.
				ptrClassicFrameLayout.refreshComplete();
				SweetAlertDialog sd = new SweetAlertDialog(LogisticsActivity.this, SweetAlertDialog.ERROR_TYPE);
				sd.setTitleText("提示");
				sd.setContentText("网络请求失败");
				sd.setConfirmText("确定");
				sd.show();
			}
		}, 0);
	}
}
