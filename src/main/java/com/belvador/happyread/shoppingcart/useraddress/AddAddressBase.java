/*
 * Collects a delivery contact (name, phone, postcode, region, detail address and default flag),
 * validates it and posts it to the server with the SaveDeliveryInfo action, closing the screen
 * only once the server reports success. Subclasses call SaveDeliveryInfo with the record id, and
 * they call goChooseArea to open ChooseArea. Its result comes back through onActivityResult, which
 * stores the three AddressBean picks and redraws the region text. The string fields provinceS,
 * cityS and areaS hold region names a subclass already has, and each is sent only when the
 * matching picked bean is null. init runs inside onCreate after the layout is set and the uid is
 * read, so subclasses that override it can rely on views being bound.
 */
package com.belvador.happyread.shoppingcart.useraddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.R;
import com.belvador.happyread.communication.AsyncHttpClientMgr;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.shoppingcart.bean.AddressBean;
import com.belvador.happyread.utils.StringUtils;
import com.belvador.happyread.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAddressBase extends AbActivity implements View.OnClickListener{

	/**返回*/
	@AbIocView(id = R.id.btn_return)
	View top_btn_back;
	/**标题*/
	@AbIocView(id = R.id.head_title)
	TextView top_title_txt;
	/**保存*/
	@AbIocView(id = R.id.text_btn)
	TextView save;
	@AbIocView(id = R.id.edt_name)
	EditText edt_name;
	@AbIocView(id = R.id.edt_phone)
	EditText edt_phone;
	@AbIocView(id = R.id.edt_post)
	EditText edt_post;
	@AbIocView(id = R.id.edt_area)
	TextView edt_area;
	@AbIocView(id = R.id.edt_detial_address)
	EditText edt_detial_address;
	@AbIocView(id = R.id.defulte)
	CheckBox defulte;
	@AbIocView(id = R.id.delivery_delete)
	View deliveryDel;
	
	
	/**
	 * Region names used as fallbacks in SaveDeliveryInfo when no new region has been picked;
	 * EditAddress fills them from the stored record.
	 */
	String provinceS;
	String cityS;
	String areaS;
	
	/**
	 * Region picks returned by ChooseArea. They are null until a pick arrives, and city or area
	 * may stay null when ChooseArea returned before reaching that level.
	 */
	AddressBean province;
	AddressBean city;
	AddressBean area;
	
	String uid;
	/**
	 * Request code that ties the ChooseArea launch in goChooseArea to the check in
	 * onActivityResult.
	 */
	final int REQUEST_TAG=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout);
		uid = ((HappyReadApplication)getApplication()).getUID();
		init();
	}
	
	/**
	 * Overridable setup. Only the back button gets a listener here, so subclasses attach listeners
	 * for save, region and delete themselves after calling super.init().
	 */
	public void init(){
		top_btn_back = findViewById(R.id.btn_return);
		top_title_txt = (TextView)findViewById(R.id.head_title);
		save = (TextView)findViewById(R.id.text_btn);
		edt_name = (EditText)findViewById(R.id.edt_name);
		edt_phone = (EditText)findViewById(R.id.edt_phone);
		edt_post = (EditText)findViewById(R.id.edt_post);
		edt_area = (TextView)findViewById(R.id.edt_area);
		edt_detial_address = (EditText)findViewById(R.id.edt_detial_address);
		deliveryDel = findViewById(R.id.delivery_delete);
		defulte = (CheckBox)findViewById(R.id.defulte);
		top_btn_back.setOnClickListener(this);
		save.setText(R.string.save);
		save.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		}
	}
	/**
	 * Checks the fields in order and stops at the first failure, showing one toast for it. Each
	 * value is read through StringUtils.getNoSpaceString before testing, and the method returns
	 * true only when every check passes.
	 */
	public boolean checkInfo(){
		boolean isOk = false;
		if (TextUtils.isEmpty(StringUtils.getNoSpaceString(edt_name))) {
			showToast(getString(R.string.fill_name));
		}else if (TextUtils.isEmpty(StringUtils.getNoSpaceString(edt_phone))) {
			showToast(getString(R.string.fill_phone));
		}else if (!Util.checkMobileIsAvailable(StringUtils.getNoSpaceString(edt_phone))) {
			showToast(getString(R.string.fill_right_phone));
		}else if (TextUtils.isEmpty(StringUtils.getNoSpaceString(edt_post))) {
			showToast(getString(R.string.edit_post));
		}else if (!Util.isZipNO(StringUtils.getNoSpaceString(edt_post))) {
			showToast(getString(R.string.right_post));
		}else if (TextUtils.isEmpty(StringUtils.getNoSpaceString(edt_area))) {
			showToast(getString(R.string.choos_area));
		}else if (TextUtils.isEmpty(StringUtils.getNoSpaceString(edt_detial_address))) {
			showToast(getString(R.string.fill_detail_address));
		}else {
			isOk = true;
		}
		return isOk;
	}
	/**
	 * Does nothing when checkInfo fails. Otherwise it posts the form with an empty street and with
	 * isDefault sent as "1" when the box is checked and "0" when it is not; the id is sent as
	 * text, so 42 becomes "42".
	 */
	public void SaveDeliveryInfo(int id){
		if (checkInfo()) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("uid",uid));
			valuePairs.add(new BasicNameValuePair("deliver",StringUtils.getNoSpaceString(edt_name)));
			valuePairs.add(new BasicNameValuePair("mobile",StringUtils.getNoSpaceString(edt_phone)));
			valuePairs.add(new BasicNameValuePair("postcode",StringUtils.getNoSpaceString(edt_post)));
			// Each region part falls back on its own: a picked province with no picked city sends
			// the picked province name together with cityS.
			valuePairs.add(new BasicNameValuePair("province",province==null?provinceS:province.getAreaName()));
			valuePairs.add(new BasicNameValuePair("city",city==null?cityS:city.getAreaName()));
			valuePairs.add(new BasicNameValuePair("areas",area==null?areaS:area.getAreaName()));
			valuePairs.add(new BasicNameValuePair("street",""));
			valuePairs.add(new BasicNameValuePair("address",StringUtils.getNoSpaceString(edt_detial_address)));
			valuePairs.add(new BasicNameValuePair("isDefault",(defulte.isChecked()? 1:0)+""));
			valuePairs.add(new BasicNameValuePair("id",id+""));
			new AsyncHttpClientMgr(this, ServerAction.SaveDeliveryInfo, valuePairs, new MyHandler(){
				@Override
				public void failed(Message msg) {
				}
				@Override
				public void success(Message msg) {
					// Only a successful response closes the form; the failed callback leaves it
					// open with its input intact.
					AddAddressBase.this.finish();
				}
			},true);
		}
	}

	
	public void goChooseArea(){
			Intent intent = new Intent(this,ChooseArea.class);
			startActivityForResult(intent, REQUEST_TAG);
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_TAG) {
			if (resultCode==RESULT_OK) {
				// All three keys must be present before the fields are touched, so a result
				// missing any of them keeps the previous picks.
				if (data.hasExtra("province")&&data.hasExtra("city")&&data.hasExtra("area")) {
					province = (AddressBean)data.getSerializableExtra("province");
					city = (AddressBean)data.getSerializableExtra("city");
					area = (AddressBean)data.getSerializableExtra("area");
					setAreas();
				}
			}
		}
	}
	
	public void setAreas(){
		// Concatenates the names with no separator and skips null parts. With province "A", city
		// null and area "C" the text is "AC", and a null province gives an empty string whatever
		// the others hold.
		String areas = province==null?"":(province.getAreaName()+(city==null?"":city.getAreaName())+(area==null?"":area.getAreaName()));
		edt_area.setText(areas);
	}
	public void showToast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
