/*
 * Reuses the AddAddressBase form to edit one saved address passed in the "address" extra, and adds
 * a delete action behind a confirm dialog. onCreate first lets the base set up the views and the
 * listeners added by the overriding init, then fills the form from the record, so the views exist
 * before setText runs. Save and delete both send the record's id, and delete closes the screen
 * when the server answers with result 1. The region text starts from the record's strings, which
 * AddAddressBase sends unless a new region is picked.
 */
package com.belvador.happyread.shoppingcart.useraddress;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.belvador.happyread.Json.JsonParser;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.bean.BeanBase;
import com.belvador.happyread.shoppingcart.bean.DeliveryItem;
import com.belvador.happyread.ui.DialogAlert_two_btn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddress extends AddAddressBase {
	
	/**
	 * Record being edited. It stays null when the extra is absent, and the form then stays empty.
	 */
	private DeliveryItem item;
	private DialogAlert_two_btn dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}
	
	@Override
	public void init() {
		super.init();
		top_title_txt.setText(R.string.edit_address);
		deliveryDel.setOnClickListener(this);
		save.setOnClickListener(this);
		edt_area.setOnClickListener(this);
	}
	private void getIntentData(){
		if (getIntent().hasExtra("address")) {
			item = (DeliveryItem) getIntent().getSerializableExtra("address");
			if (item!=null) {
				setText();
			}
		}
	}
	private void setText(){
		edt_name.setText(item.getDeliver());
		edt_phone.setText(item.getMobile());
		edt_post.setText(item.getPostCode());
		provinceS = item.getProvince();
		cityS = item.getCity();
		areaS = item.getStateArea();
		// The names are joined without separators, matching the format setAreas uses for new
		// picks.
		edt_area.setText(provinceS+cityS+areaS);
		edt_detial_address.setText(item.getAddress());
		defulte.setChecked(item.getIsDefault()==1);
	}
	
	@Override
	public void onClick(View v) {
		// The base handles the back button; the cases below cover the dialog buttons, delete,
		// region and save.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ly1:
			dismissDialog();
			break;
		case R.id.ly2:
			DelDelivery();
			dismissDialog();
			break;
		case R.id.delivery_delete:
			showDialog();
			break;
		case R.id.edt_area:
			goChooseArea();
			break;
		case R.id.text_btn:
			SaveDeliveryInfo(item.getId());
			break;
		}
		
	}
	private void showDialog(){
		if (dialog==null) {
			// The activity itself listens for both dialog buttons, so ly1 and ly2 arrive in
			// onClick above.
			dialog = new DialogAlert_two_btn(this, getString(R.string.prompt), getString(R.string.sure_delete), getString(R.string.cancle), getString(R.string.ok), this, this);
		}
		if (dialog!=null) {
			dialog.show();
		}
	}
	private void dismissDialog(){
		if (dialog!=null) {
			dialog.dismiss();
		}
	}

	private void DelDelivery(){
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
			    		EditAddress.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},true);
	}
	
}
