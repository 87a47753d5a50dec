/*
 * Sets up the shared address form for creating an entry: it sets the adding title, hides the
 * delete control and routes clicks on save and on the area field to onClick.
 */
package com.belvador.happyread.shoppingcart.useraddress;

import android.view.View;

import com.belvador.happyread.R;

/**
 * Adds a new address: the empty form, saved under id 0.
 */
public class AddAddress extends AddAddressBase {

	@Override
	public void init() {
		super.init();
		top_title_txt.setText(R.string.add_address);
		deliveryDel.setVisibility(View.GONE);
		save.setOnClickListener(this);
		edt_area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the area field and the save button are
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edt_area:
			goChooseArea();
			break;
		case R.id.text_btn:
			SaveDeliveryInfo(0);
			break;
		}
	}
}
