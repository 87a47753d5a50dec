/*
 * Shows one order fetched by id: onCreate wires the views and reads the "orderId" extra, and every
 * onResume requests the order again, fills the item list and text fields, and picks which action
 * buttons appear from the order status. The single bottom button has two meanings; setText records
 * in orderStatus whether it means pay or confirm receipt, and sureReceive reads that to either
 * open the payment screen or ask for confirmation. Confirming goes through the two-button dialog,
 * whose buttons share the activity's click listener, then posts ConfirmOrder and closes the screen
 * on success.
 */
package com.belvador.happyread.shoppingcart.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.BookDetailActivity;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.bean.BeanBase;
import com.belvador.happyread.shoppingcart.bean.OrderDetailObject;
import com.belvador.happyread.shoppingcart.bean.OrderItem;
import com.belvador.happyread.activity.pay.PayActivity;
import com.belvador.happyread.ui.DialogAlert_two_btn;
import com.belvador.happyread.utils.DoubleUtils;
import com.belvador.happyread.utils.StringUtils;
import com.belvador.happyread.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends AbActivity {
	@AbIocView(id = R.id.shop_list)
	ListView shop_list;
	@AbIocView(id = R.id.watch_delivery)
	Button watch_delivery;
	@AbIocView(id = R.id.sure_receive)
	Button sure_receive;
	
	@AbIocView(id = R.id.receiver_name)
	TextView receiver_name;
	@AbIocView(id = R.id.delivery_status)
	TextView delivery_status;
	@AbIocView(id = R.id.receiver_phone)
	TextView receiver_phone;
	@AbIocView(id = R.id.detial_address)
	TextView detial_address;
	@AbIocView(id = R.id.total_count)
	TextView total_count;
	@AbIocView(id = R.id.cast_total)
	TextView cast_total;
	@AbIocView(id = R.id.delivery_cast)
	TextView delivery_cast;
	@AbIocView(id = R.id.order_code)
	TextView order_code;
	@AbIocView(id = R.id.bill_text)
	TextView bill_text;
	@AbIocView(id = R.id.create_time)
	TextView create_time;
	@AbIocView(id = R.id.express_time)
	TextView express_time;
	@AbIocView(id = R.id.finish_time)
	TextView finish_time;
	@AbIocView(id = R.id.lead_image)
	View lead_image;
	
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	
	private OrderItemAdapter adapter;
	/**
	 * Set to Com_order or Go_To_Pay by setText for a no-receive or no-pay status; it stays 0
	 * before the first load, and other statuses keep the earlier value while hiding the button
	 * that reads it.
	 */
	private int orderStatus;
	private static final int Com_order = 1;
	private static final int Go_To_Pay = 2;
	private int id;
	/**
	 * The last order returned by the server, null until the first successful load; the click
	 * handlers that navigate or confirm all read it.
	 */
	private OrderItem item;
	private DialogAlert_two_btn dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		init();
		// The fetch happens in onResume, which runs after onCreate, so the id is set before the
		// first request; a missing extra gives 0.
		this.id = getIntent().getIntExtra("orderId", 0);
	}

	@Override  
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means returning from the pay or delivery screen shows the
		// current status and buttons.
		GetMyOrderById();
	}

	private void init(){
		top_title_txt.setText(R.string.order_info);
		setOnItemClick();
		adapter = new OrderItemAdapter(this, null);
		shop_list.setAdapter(adapter);
		top_btn_back.setOnClickListener(listener);
		sure_receive.setOnClickListener(listener);
		watch_delivery.setOnClickListener(listener);
		findViewById(R.id.go_to_watch_delivery).setOnClickListener(listener);
		
	}
	
	private void setText(){
		// Value maps the numeric code to the enum; an unknown code gives null, which blanks the
		// status text and makes OrderStatuTool leave every button as it was.
		OrderStatus status = OrderStatus.Value(item.getOrderStatus());
		delivery_status.setText(status == null ? "" : status.getName());
		// Constructing the tool dispatches right away to the one callback matching the status, so
		// these overrides run before the fields below are filled.
		new OrderStatuTool(status){

			@Override
			protected void setNoPay() {
				sure_receive.setVisibility(View.VISIBLE);
				setWatch_deliveryVisiable(false);
				sure_receive.setText(R.string.detail_go_to_pay);
				orderStatus = Go_To_Pay;
			}

			@Override
			protected void setNoRecive() {
				sure_receive.setVisibility(View.VISIBLE);
				setWatch_deliveryVisiable(true);
				sure_receive.setText(R.string.sure_recive);
				orderStatus = Com_order;
			}

			@Override
			protected void setNoDelivery() {
				sure_receive.setVisibility(View.GONE);
				setWatch_deliveryVisiable(false);
			}

			@Override
			protected void setCancel() {
				sure_receive.setVisibility(View.GONE);
				setWatch_deliveryVisiable(false);
			}

			@Override
			protected void setComDeal() {
				sure_receive.setVisibility(View.GONE);
				setWatch_deliveryVisiable(true);
			}

			@Override
			protected void setAll() {
				
			}
		};
		receiver_name.setText(item.getRealName());
		receiver_phone.setText(item.getPhoneNum());
		detial_address.setText(item.getDelivery());
		// Shows the total quantity across all lines, e.g. lines with quantities 2 and 3 give the
		// total text, "5", then the shop text.
		total_count.setText(getString(R.string.total) + getNumber(item) +getString(R.string.shop));
		cast_total.setText(getString(R.string.china_money) + DoubleUtils.get2(item.getTotalPrice()));
		// A zero express price shows the free text; otherwise the contain_fee text, the formatted
		// price and a closing parenthesis.
		delivery_cast.setText(item.getExpressPrice() == 0 ? getString(R.string.free) : getString(R.string.contain_fee) + DoubleUtils.get2(item.getExpressPrice()) + ")");
		order_code.setText(item.getOrderCode());
		// The invoice title appears only when isTicket is 1 and the title is non-empty; every
		// other case shows the nothing text.
		bill_text.setText(item.getIsTicket() == 1 ? StringUtils.isEmpty(item.getTicketTitle()) ? getString(R.string.nothing)  : item.getTicketTitle() : getString(R.string.nothing));
		// Each time field falls back to the nothing text when its string is empty; otherwise the
		// string is parsed to a long and formatted. The create_time view is fed the pay time.
		create_time.setText(StringUtils.isEmpty(item.getPayTime()) ? getString(R.string.nothing) : TimeUtils.getTimeByLong13(StringUtils.getTimeLong(item.getPayTime())));
		express_time.setText(StringUtils.isEmpty(item.getExpressTime()) ? getString(R.string.nothing) : TimeUtils.getTimeByLong13(StringUtils.getTimeLong(item.getExpressTime())));
		finish_time.setText(StringUtils.isEmpty(item.getCompleteTime()) ? getString(R.string.nothing) : TimeUtils.getTimeByLong13(StringUtils.getTimeLong(item.getCompleteTime())));
	}
	
	/**
	 * Also disables the go_to_watch_delivery area so it ignores clicks while the delivery button
	 * and its image are hidden.
	 */
	private void setWatch_deliveryVisiable(boolean visiable){
		watch_delivery.setVisibility(visiable ? View.VISIBLE : View.GONE);
		lead_image.setVisibility(visiable ? View.VISIBLE : View.GONE);
		findViewById(R.id.go_to_watch_delivery).setEnabled(visiable);
	}
	
	private void setOnItemClick(){
		shop_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderDetail.this, BookDetailActivity.class);
				// The position indexes the same detail list handed to the adapter, so row and book
				// stay aligned; the book id is put as a long extra.
				intent.putExtra("id", (long)item.getMyOrderDetail().get(position).getBookId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sums the per-line quantities rather than counting lines; a null detail list gives "0".
	 */
	private String getNumber(OrderItem item){
		if(item.getMyOrderDetail() != null){
			int num = 0;
			for (int i = 0; i < item.getMyOrderDetail().size(); i++) {
				num += item.getMyOrderDetail().get(i).getNumber();
			}
			return num + "";
		} else {
			return "0";
		}
	}
	
	private void sureReceive(){
		// orderStatus was set by setText; any other value, including the initial 0, does nothing.
		switch (orderStatus) {
		case Com_order:
			initDialog();
			break;
		case Go_To_Pay:
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("orderCode", item.getOrderCode());
			// The price is passed as the formatted string, not a number.
			intent.putExtra("money", DoubleUtils.get2(item.getTotalPrice()));
			startActivity(intent);
			break;
		}
	}
	
	private OnClickListener listener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// ly1 and ly2 are the cancel and ok buttons of the dialog, which was given this same
			// listener for both; ok dismisses before posting the confirmation.
			switch (v.getId()) {
			case R.id.ly1:
				dismissDialog();
				break;
			case R.id.ly2:
				dismissDialog();
				ConfirmOrder();
				break;
			case R.id.watch_delivery:
			case R.id.go_to_watch_delivery:
				goToWatch();
				break;
			case R.id.sure_receive:
				sureReceive();
				break;
			case R.id.btn_return:
				finish();
				break;
			}
		}
		
	};
	
	private void goToWatch(){
		Intent intent = new Intent(this, DeliveryStatus.class);
		intent.putExtra("orderId", item.getId());
		intent.putExtra("name", item.getExpressName());
		intent.putExtra("code", item.getExpressCode());
		intent.putExtra("status", item.getOrderStatus());
		startActivity(intent);
	}
	
	/**
	 * Parses the "info" string of the reply; a null order leaves the screen as it was, a parse
	 * error is only logged and a failure is ignored.
	 */
	private void GetMyOrderById(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id + ""));
		new AsyncHttpClientMgr(this, ServerAction.GetMyOrderById, list, new MyHandler() {
			
			@Override
			public void success(Message msg) {
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("info"));
					OrderDetailObject result = JsonParser.toObject(obj, OrderDetailObject.class);
					item = result.getOrder();
					if(item != null){
						adapter.setList(item.getMyOrderDetail());
						setText();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Message msg) {
				
			}
		}, true);
	}
	
	/**
	 * On success the server message is toasted and the screen closes; on failure the order is
	 * fetched again so the buttons match the current status.
	 */
	private void ConfirmOrder(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", item.getId() + ""));
		new AsyncHttpClientMgr(this, ServerAction.ConfirmOrder, list, new MyHandler() {
			
			@Override
			public void success(Message msg) {
				try {
					JSONObject obj = new JSONObject(msg.getData().getString("info"));
					BeanBase result = JsonParser.toObject(obj, BeanBase.class);
					AbToastUtil.showToast(OrderDetail.this, result.getMsg());
					finish();
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Message msg) {
				GetMyOrderById();
			}
		}, true);
	}
	
	/**
	 * The dialog is built once and kept; later calls show the same instance again.
	 */
	private void initDialog() {
		if (null == dialog) {
			dialog = new DialogAlert_two_btn(this, "",
					getString(R.string.sure_finish_order), 
					getString(R.string.cancle), getString(R.string.ok), listener, listener);
			dialog.setTitleVisiable(View.GONE);
		} else {
			dialog.show();
		}
	}

	/**
	 * The isShow check keeps dismiss from being called on an absent or hidden dialog.
	 */
	private void dismissDialog() {
		if (null != dialog && dialog.isShow()) {
			dialog.dismiss();
		}
	}
}
