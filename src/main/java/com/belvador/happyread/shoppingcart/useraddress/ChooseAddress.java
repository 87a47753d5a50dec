/*
 * Lists the user's saved delivery addresses and either just manages them or, when started with the
 * "choose" extra, returns the tapped address as the activity result. The list is fetched in
 * onResume, so it reloads each time the screen comes back from AddAddress or EditAddress, and
 * again after a confirmed deletion. One click listener serves the header, the add button, the
 * dialog buttons and the adapter's trash and edit icons, whose view tags carry the row position.
 * The "chooseExpress" extra names an id to mark as selected once the list arrives.
 */
package com.belvador.happyread.shoppingcart.useraddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.adapter.ChooseAddressAdapter;
import com.belvador.happyread.shoppingcart.bean.BeanBase;
import com.belvador.happyread.shoppingcart.bean.DeliveryItem;
import com.belvador.happyread.shoppingcart.bean.DeliveryObject;
import com.belvador.happyread.ui.DialogAlert_two_btn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddress extends AbActivity {
	/**标题*/
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	/**返回*/
	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	@AbIocView(id = R.id.bottom_layout)
	View btn_choose_address;
	@AbIocView(id = R.id.choose_address_list)
	ListView choose_address_list;
	
	/**
	 * Null until the first successful fetch, and replaced by each later fetch.
	 */
	private List<DeliveryItem> lists;
	private ChooseAddressAdapter adapter;
	/**
	 * Row waiting for delete confirmation; the trash icon sets it and every dialog dismissal
	 * clears it.
	 */
	private DeliveryItem deleteItem;
	
	private DialogAlert_two_btn dialog;
	private String uid;
	/**
	 * True when the caller expects an address back; in that case back() finishes the screen with a
	 * result.
	 */
	private boolean choose;
	/**
	 * Id to preselect; the default 0 makes setChosen mark nothing.
	 */
	private int chooseId;
	private DeliveryItem chooseItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_address_layout);
		uid = ((HappyReadApplication)getApplication()).getUID();
		getIntentData();
		init();
	}
	
	/**
	 * Refetching here, rather than once in onCreate, picks up adds and edits made in the screens
	 * this one starts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GetDeliveryList();
	}
	
	/**接收传过来的参数*/
	private void getIntentData(){
		choose = getIntent().getBooleanExtra("choose", false);
		if (getIntent().hasExtra("chooseExpress")) {
			chooseId = getIntent().getIntExtra("chooseExpress", 0);
		}
	}
	/**初始化*/
	private void init(){
		top_title_txt.setText(R.string.choose_delivery_address);
		top_btn_back.setOnClickListener(listener);
		btn_choose_address.setOnClickListener(listener);
		adapter = new ChooseAddressAdapter(lists,this);
		choose_address_list.setAdapter(adapter);
		adapter.setListener(listener);
		setListOnItemClick();
	}
	/**设置listView*/
	private void setListOnItemClick(){
		choose_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				checkSelectStatus(position);
			}
		});
	}
	/**获取配送数据*/
	private void GetDeliveryList(){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("uid",uid));
		new AsyncHttpClientMgr(this, ServerAction.GetDeliveryList, valuePairs, new MyHandler(){

			@Override
			public void failed(Message msg) {
				
			}

			@Override
			public void success(Message msg) {
				try {
			    	JSONObject jsonObject = new JSONObject(msg.getData().getString("info"));
			    	DeliveryObject object = JsonParser.toObject(jsonObject, DeliveryObject.class);
			    	// A reply without a list keeps the rows already shown.
			    	if (object!=null&&object.getList()!=null) {
						lists = object.getList();
						setChosen();
						adapter.setList(lists);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}},true);
	}
	/**设置选中的*/
	private void setChosen(){
		// Clears chooseItem first, then marks the first row whose id equals chooseId and keeps it
		// as chooseItem. With chooseId 0 or no match, nothing is marked.
		chooseItem = null;
		if (chooseId!=0&&lists!=null) {
			for(int i=0;i<lists.size();i++){
				if (lists.get(i).getId()==chooseId) {
					lists.get(i).setSelect(true);
					chooseItem = lists.get(i);
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// In choose mode back() already finishes with chooseItem as the result, so the default
		// back handling runs only in manage mode.
		back();
		if (!choose) {
			super.onBackPressed();
		}
	}
	/**
	 * Builds the confirm dialog once and reuses it. Both of its buttons report to listener, where
	 * ly1 only dismisses and ly2 deletes.
	 */
	private void showDialog(){
		if (dialog==null) {
			dialog = new DialogAlert_two_btn(this, getString(R.string.prompt), getString(R.string.sure_delete), getString(R.string.cancle), getString(R.string.ok), listener, listener);
		}
		if (dialog!=null) {
			dialog.show();
		}
	}
	private void dismissDialog(){
		deleteItem = null;
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				onBackPressed();
				break;
			case R.id.bottom_layout:
				goToAdd();
				break;
			case R.id.trash:
				// The adapter tags each trash and edit icon with its row position, which is used
				// here as the index into lists.
				deleteItem = lists.get((Integer)v.getTag());
				showDialog();
				break;
			case R.id.ly1:
				dismissDialog();
				break;
			case R.id.ly2:
				// DelDelivery receives the item before dismissDialog clears deleteItem, so the
				// request still has its target.
				DelDelivery(deleteItem);
				dismissDialog();
				break;
			case R.id.address_edit:
				editAddress(lists.get((Integer)v.getTag()));
				break;
			}
		}
	};
	
	private void editAddress(DeliveryItem item){
		Intent intent = new Intent(this,EditAddress.class);
		intent.putExtra("address", item);
		startActivity(intent);
	}
	/**改变选中状态*/
	private void checkSelectStatus(int pos){
		if (lists!=null) {
			boolean select = lists.get(pos).isSelect();
			for(int i=0;i<lists.size();i++){
				lists.get(i).setSelect(false);
			}
			lists.get(pos).setSelect(!select);
		}
		chooseItem = lists.get(pos);
		adapter.notifyDataSetChanged();
		back();
	}
	private void goToAdd(){
		Intent intent = new Intent(this,AddAddress.class);
		startActivity(intent);
	}
	
	/**
	 * Does nothing outside choose mode. In choose mode the result carries chooseItem, which is
	 * null if nothing was preselected or tapped.
	 */
	private void back(){
		if (choose) {
			Intent data = new Intent();
			data.putExtra("address", chooseItem);
			setResult(RESULT_OK, data);
			this.finish();
		}
	}
	/**
	 * Sends the id under the key "Id". When the server's result field is 1 it refetches the list
	 * so the deleted row disappears.
	 */
	private void DelDelivery(final DeliveryItem item){
		if (deleteItem!=null) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("uid",uid));
			valuePairs.add(new BasicNameValuePair("Id",item.getId()+""));
			new AsyncHttpClientMgr(this, ServerAction.DelDelivery, valuePairs, new MyHandler(){
				@Override
				public void failed(Message msg) {
				}
				@Override
				public void success(Message msg) {
					try {
				    	JSONObject jsonObject = new JSONObject(msg.getData().getString("info"));
				    	BeanBase base = JsonParser.toObject(jsonObject, BeanBase.class);
				    	if (base!=null&&base.getResult()==1) {
				    		GetDeliveryList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},true);
		}
	}
	
}
