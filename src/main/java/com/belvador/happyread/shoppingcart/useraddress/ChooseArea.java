/*
 * Walks through a three-level region picker: province, then city, then area. Each level is fetched
 * from the server with GetCitySelector by the parent's area id, starting from parent "0".
 * currentLevel records which list the adapter shows and decides what a row tap means, and it only
 * advances when a fetch returns a non-empty list. Picking at level 3, or any fetch that returns no
 * entries, ends the screen with the three picks as its result, with levels not reached left null.
 * Back steps up one level instead of leaving, except at level 1.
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
import com.belvador.happyread.shoppingcart.adapter.ChooseAreaAdapter;
import com.belvador.happyread.shoppingcart.bean.AddressBean;
import com.belvador.happyread.shoppingcart.bean.AddressObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseArea extends AbActivity implements View.OnClickListener{

	/**返回按钮*/
	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	/**标题*/
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	/**选择区域*/
	@AbIocView(id = R.id.area_text)
	TextView area_text;
	@AbIocView(id = R.id.area_list)
	ListView area_list;
	private String uid;
	private ChooseAreaAdapter areaAdapter;
	
	private AddressBean province;
	private AddressBean city;
	private AddressBean area;
	
	private ArrayList<AddressBean> provinceList;
	private ArrayList<AddressBean> cityList;
	private ArrayList<AddressBean> areaList;
	
	/**
	 * 1, 2 or 3 for the province, city or area list; it starts at 1 to match the first fetch made
	 * in init.
	 */
	private int currentLevel = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_area_layout);
		uid = ((HappyReadApplication)getApplication()).getUID();
		init();
	}
	
	private void init(){
		top_title_txt.setText(R.string.choose_area);
		top_btn_back.setOnClickListener(this);
		areaAdapter = new ChooseAreaAdapter(this);
		area_list.setAdapter(areaAdapter);
		area_text.setVisibility(View.VISIBLE);
		setOnItemClick();
		getDefult();
	}
	private void setOnItemClick(){
		area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap stores the pick and requests the next level, and the list on screen
				// stays until the reply arrives.
				switch (currentLevel) {
				case 1:
					province = provinceList.get(position);
					GetCitySelector(province.getAreaId()+"",2);
					break;
				case 2:
					city = cityList.get(position);
					GetCitySelector(city.getAreaId()+"",3);
					break;
				case 3:
					area = areaList.get(position);
					goBack();
					break;
				}
				setAreaText();
			}
		});
	}
	private void setAreaText(){
		// Shows "A>B" for province A and city B, "A>" before a city is picked, and nothing before
		// a province is picked.
		area_text.setText(province==null?"":(province.getAreaName()+">"+(city==null?"":city.getAreaName())));
	}
	/**
	 * Sends all three picks even when some are null, because AddAddressBase checks for each key.
	 */
	private void goBack(){
		Intent data = new Intent();
		data.putExtra("province", province);
		data.putExtra("city", city);
		data.putExtra("area", area);
		setResult(RESULT_OK, data);
		finish();
	}
	private void getDefult(){
		GetCitySelector("0",1);
	}
	private void GetCitySelector(String parentId,final int level){
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("uid",uid));
		valuePairs.add(new BasicNameValuePair("ParentId",parentId));
		valuePairs.add(new BasicNameValuePair("Level",level+""));
		new AsyncHttpClientMgr(this, ServerAction.GetCitySelector, valuePairs, new MyHandler(){
			@Override
			public void failed(Message msg) {
			}
			@Override
			public void success(Message msg) {
				getData(msg.getData().getString("info"),level);
			}},true);
	}
	/**
	 * A parse failure leaves addressObject null, which takes the same path as an empty list and
	 * closes the screen with the picks so far. For example, a city with no areas returns the
	 * province and city with a null area.
	 */
	private void getData(String result, int level){
		AddressObject addressObject = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			addressObject = JsonParser.toObject(jsonObject, AddressObject.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (addressObject!=null&&addressObject.getDataList()!=null&&!addressObject.getDataList().isEmpty()) {
			// Advancing only here keeps currentLevel in step with the list actually on screen.
			currentLevel = level;
			switch (level) {
			case 1:
				provinceList = addressObject.getDataList();
				areaAdapter.setList(provinceList);
				break;
			case 2:
				cityList = addressObject.getDataList();
				areaAdapter.setList(cityList);
				break;
			case 3:
				areaList = addressObject.getDataList();
				areaAdapter.setList(areaList);
				break;
			}
		}else {
			goBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		}
		
	}
	
	/**
	 * Goes up one level by restoring the cached parent list and clearing the pick of the level
	 * being left, and only at level 1 does the screen close. At level 3, for example, this shows
	 * cityList again and sets area to null.
	 */
	@Override
	public void onBackPressed() {
		switch (currentLevel) {
		case 1:
			this.finish();
			break;
		case 2:
			areaAdapter.setList(provinceList);
			currentLevel = 1;
			city = null;
			break;
		case 3:
			areaAdapter.setList(cityList);
			currentLevel = 2;
			area = null;
			break;
		}
		setAreaText();
	}
}
