/*
 * Shows delivery tracking for one order. onCreate reads the order id, courier name, tracking code
 * and status from the Intent, then fills the header fields. It then requests the express detail
 * from the server. The success callback parses the JSON reply, puts its record list into the
 * adapter, and sets a hint line that says whether any tracking steps exist.
 */
package com.belvador.happyread.shoppingcart.order;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.bean.DeliveryDetailObject;
import com.belvador.happyread.shoppingcart.bean.DeliveryStatusItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStatus extends AbActivity {

	@AbIocView(id = R.id.delivery_status_list)
	ListView statusList;
	@AbIocView(id = R.id.delivery_name)
	TextView delivery_name;
	@AbIocView(id = R.id.delivery_code)
	TextView delivery_code;
	@AbIocView(id = R.id.delivery_status)
	TextView delivery_status;
	@AbIocView(id = R.id.delivery_status_text)
	TextView delivery_status_text;
	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	
	private DeliveryStatusAdapter adapter;
	private int orderId;
	private String deliverName;
	private String deliveryCode;
	private int orderStatus;
	private List<DeliveryStatusItem> items;
	private String timeFormat = "yyyy-MM-dd HH:mm:ss";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_status_layout);
		// getData must run first, because Init's setTextView reads the name, code and status it
		// stores. The request needs both orderId and the adapter that Init creates.
		getData();
		Init();
		GetMyExpressDetail();
	}
	
	private void getData(){
		// When extras are missing, orderId falls back to 0, which skips the network request, and
		// status falls back to -2.
		orderId = getIntent().getIntExtra("orderId", 0);
		deliverName = getIntent().getStringExtra("name");
		deliveryCode = getIntent().getStringExtra("code");
		orderStatus = getIntent().getIntExtra("status", -2);
	}
	
	private void Init(){
		adapter = new DeliveryStatusAdapter(this);
		statusList.setAdapter(adapter);
		top_btn_back.setOnClickListener(listener);
		top_title_txt.setText(R.string.delivery_info);
		setTextView();
	}
	
	private void setTextView(){
		// getStringExtra returns null for an absent extra, so both strings pass through parseEmpty
		// before display.
		delivery_name.setText(AbStrUtil.parseEmpty(deliverName));
		delivery_code.setText(AbStrUtil.parseEmpty(deliveryCode));
		OrderStatus status = OrderStatus.Value(orderStatus);
		// When Value gives null for a status code, the status line is left blank instead of
		// throwing.
		delivery_status.setText(status == null ? "" : status.getName());
	}

	private void GetMyExpressDetail(){
		// Only positive order ids are queried. With id 0 no request is sent, setEmpty is never
		// reached, and the hint line keeps its layout text.
		if(orderId > 0){
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("orderId", orderId + ""));
			
			new AsyncHttpClientMgr(this, ServerAction.GetMyExpressDetail, param, new MyHandler(){

				@Override
				public void success(Message msg) {
					try {
						// The reply body arrives as a JSON string under the "info" key of the
						// message data.
						JSONObject object = new JSONObject(msg.getData().getString("info"));
						DeliveryDetailObject obj = JsonParser.toObject(object, DeliveryDetailObject.class);
						// If parsing yields null, items keeps its earlier value, which is null on
						// first load, and the adapter is left untouched.
						if(obj!= null){
							items = obj.getRecord();
							adapter.setList(items);
						}
						// This runs whether or not a record came back. The hint shows the no-info
						// text when items is null or empty, and the follow text otherwise.
						setEmpty();
						
					} catch (JSONException e) {
						// A malformed body is only logged, so the list and the hint line stay as
						// they were.
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Message msg) {
				}
				
			}, true);
		}
	}
	
	/**
	 * The listener handles only the back button, which closes the screen. Other ids fall through
	 * and do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	private DeliveryStatusItem stringToItem(String time){
		DeliveryStatusItem item = null;
		if(TextUtils.isEmpty(time)){
			return item;
		}
		item = new DeliveryStatusItem();
		
		item.setTime(time.substring(0, timeFormat.length()).trim());
		item.setContext(time.substring(timeFormat.length()).trim());
		
		return item;
	}
	
	private void setEmpty(){
		delivery_status_text.setText(checkEmpty() ? getString(R.string.no_delivery_info) : getString(R.string.delivery_fallow));
	}
	
	private boolean checkEmpty(){
		return items == null || items.isEmpty();
	}
}
