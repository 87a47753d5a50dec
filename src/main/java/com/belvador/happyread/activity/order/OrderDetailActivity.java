/*
 * Loads one order and fills a fixed layout with it. getData picks the request by type; its handler
 * shows an error dialog or passes the reply to showGiftOrder or showBookOrder. For book orders,
 * the status chooses the status text and the one action button, whose click pays, shows logistics
 * or calls refund. After a refund request, refund posts BookOrderStatusEvent and calls getData
 * again, so the screen redraws with the new status.
 */
package com.belvador.happyread.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.order.adapter.BookDetailOrderListItemAdapter;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.beans.GiftOrderBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.BookOrderStatusEvent;
import com.belvador.happyread.ui.NoScrollListview;
import com.belvador.happyread.ui.TitleBar;
import com.belvador.happyread.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情. type 0: a book order by "id" (GetMyOrderById), with pay, refund, logistics and the
 * invoice by its status; type 1: a points order by "orderCode" (GetOrderDetailResult).
 */
public class OrderDetailActivity extends Activity {
	private TextView txt_state, txt_name, txt_mobile, txt_address, txt_gift, txt_money_all, txt_yunfei, txt_code, txt_time;
	private View ly_invoice;
	private Button btn_action;
	private BookDetailOrderListItemAdapter adapter;
	/**
	 * Read once in onCreate; 1 selects the points order, any other value the book order, for both
	 * the request and the reply's shape.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		type = getIntent().getIntExtra("type", 0);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
		titleBar.setTitleColor(getResources().getColor(R.color.white));
		titleBar.setTitle("订单详情");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_state = (TextView) findViewById(R.id.txt_state);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_gift = (TextView) findViewById(R.id.txt_gift);
		txt_money_all = (TextView) findViewById(R.id.txt_money_all);
		txt_yunfei = (TextView) findViewById(R.id.txt_yunfei);
		txt_code = (TextView) findViewById(R.id.txt_code);
		txt_time = (TextView) findViewById(R.id.txt_time);
		ly_invoice = findViewById(R.id.ly_invoice);
		btn_action = (Button) findViewById(R.id.btn_action);
		adapter = new BookDetailOrderListItemAdapter();
		((NoScrollListview) findViewById(R.id.listview)).setAdapter(adapter);
		getData();
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// The two kinds of order are looked up by different keys, both passed in as string extras.
		if (type == 1) {
			params.put("orderCode", getIntent().getStringExtra("orderCode"));
		} else {
			params.put("id", getIntent().getStringExtra("id"));
		}
		new OkHttp3ClientMgrNonModel(type == 1 ? ServerAction.GetOrderDetailResult : ServerAction.GetMyOrderById,
				params, new MyHandler() {
			@Override
			public void success(Message msg) {
				try {
					JSONObject object = new JSONObject(msg.getData().getString("info"));
					// A result of 1 means success; any other shows the reply's "msg" in an error
					// dialog.
					if (object.getInt("result") != 1) {
						showError(object.getString("msg"));
					} else if (type == 1) {
						showGiftOrder(new Gson().fromJson(object.getString("data"), GiftOrderBean.class));
					} else {
						// A book order arrives under "order" and is read field by field, while a
						// points order under "data" is built by Gson.
						showBookOrder(object.getJSONObject("order"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		}, 0);
	}

	/**
	 * Only the fields a points order has are filled; mobile, address, freight, invoice and the
	 * action button are left as the layout set them.
	 */
	private void showGiftOrder(GiftOrderBean bean) {
		txt_state.setText(bean.getOrderStatusText());
		txt_name.setText("收货人： " + bean.getRealName());
		txt_gift.setVisibility(View.VISIBLE);
		txt_gift.setText(bean.getGiftName() + " x" + bean.getChargeNum());
		txt_money_all.setText(bean.getCredits() + "积分");
		txt_code.setText(bean.getOrderCode());
		txt_time.setText(bean.getCreateTime());
	}

	private void showBookOrder(final JSONObject order) throws Exception {
		// getInt, getString and getDouble throw when a field is missing; the handler's catch then
		// leaves the screen partly filled.
		final int status = order.getInt("OrderStatus");
		final String id = order.getString("Id");
		final double total = order.getDouble("TotalPrice");
		final String code = order.getString("OrderCode");
		String[] states = {"待付款", "待发货", "待收货", "已完成", "已取消", "退款审核中", "退款成功", "退款失败", "退款成功"};
		// The status indexes the text table, so status 2 shows states[2]; a negative status, or
		// one of 9 or more, shows no text.
		txt_state.setText(status >= 0 && status < states.length ? states[status] : "");
		txt_name.setText("收货人： " + order.optString("RealName"));
		txt_mobile.setText(order.optString("PhoneNum"));
		txt_address.setText(order.optString("Delivery"));
		double express = order.getDouble("ExpressPrice");
		txt_money_all.setText("￥" + DoubleUtils.get2(total));
		// A freight of exactly 0 shows the free-shipping text; any other amount is shown inside
		// the total's note.
		txt_yunfei.setText(express == 0 ? "（包邮）" : "（含运费：￥" + DoubleUtils.get2(express) + "）");
		txt_code.setText(code);
		txt_time.setText(order.optString("CreateTimeStr"));

		// Each item becomes a map holding the listed keys copied as the reply spells them,
		// including "Pirce"; a missing key throws and stops the whole display.
		ArrayList<HashMap> rows = new ArrayList<HashMap>();
		JSONArray details = order.getJSONArray("MyOrderDetail");
		for (int i = 0; i < details.length(); i++) {
			JSONObject d = details.getJSONObject(i);
			HashMap map = new HashMap();
			for (String key : new String[]{"BookId", "BookName", "Pirce", "DiscountPrice", "Discount", "Number", "ImageUrl"}) {
				map.put(key, d.get(key));
			}
			rows.add(map);
		}
		adapter.setData(rows);

		// 开了发票的订单可查看发票
		final int invoiceId = order.optInt("InvoiceId");
		ly_invoice.setVisibility(order.optInt("IsTicket") == 1 ? View.VISIBLE : View.GONE);
		ly_invoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, OrderBillDetailActivity.class);
				intent.putExtra("InvoiceId", invoiceId);
				startActivity(intent);
			}
		});

		// The action follows the status: 0 pay, 1 refund request, 2 logistics, 5 refund progress.
		// Statuses 3 and 4 have no action, and 6 to 8 fall outside the table, so for example
		// status 7 hides the button.
		String[] actions = {"去支付", "申请退款", "查看物流", null, null, "退款进度"};
		String action = status < actions.length ? actions[status] : null;
		btn_action.setVisibility(action == null ? View.GONE : View.VISIBLE);
		btn_action.setText(action);
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button shows only for statuses 0, 1, 2 and 5, so the last branch sees 1,
				// sent to Refund, or 5, sent to GetOrderRefundInfo.
				if (status == 0) {
					Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
					intent.putExtra("money", DoubleUtils.get2(total));
					intent.putExtra("orderCode", code);
					intent.putExtra("orderId", id);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else if (status == 2) {
					Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
					// LogisticsActivity is given the order id as an int, so the string Id from the
					// reply is parsed here.
					intent.putExtra("orderId", Integer.parseInt(id));
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					refund(status == 1 ? ServerAction.Refund : ServerAction.GetOrderRefundInfo, id);
				}
			}
		});
	}

	/**
	 * Refund asks for the money back of a paid, unshipped order; GetOrderRefundInfo tells how the
	 * asked refund stands.
	 */
	private void refund(final String url, String id) {
		// The url chooses both the request and how its reply is read: equal to Refund means a
		// confirmation, otherwise a refundInfo object.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		new OkHttp3ClientMgr(this, url, params, new MyHandler() {
			@Override
			public void success(Message msg) {
				try {
					JSONObject object = new JSONObject(msg.getData().getString("info"));
					if (object.getInt("result") != 1) {
						showError(object.getString("msg"));
					} else if (url.equals(ServerAction.Refund)) {
						// Subscribers to BookOrderStatusEvent hear of the change, and getData then
						// reloads this screen so the status and button follow the refund.
						EventBus.getDefault().post(new BookOrderStatusEvent(""));
						SweetAlertDialog sd = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
						sd.setTitleText("已提交退款申请");
						sd.setConfirmText("确定");
						sd.show();
						getData();
					} else {
						// The dialog title is the status text, and the body gives the refund
						// amount and request time from refundInfo.
						JSONObject info = object.getJSONObject("refundInfo");
						SweetAlertDialog sd = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.NORMAL_TYPE);
						sd.setTitleText(info.getString("StatusStr"));
						sd.setContentText("退款金额：￥" + DoubleUtils.get2(info.getDouble("RefundMoney"))
								+ "\n申请时间：" + info.getString("CreateTime"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		}, 0);
	}

	private void showError(String text) {
		SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		sd.setTitleText("提示");
		sd.setContentText(text);
		sd.setConfirmText("确定");
		sd.show();
	}
}
