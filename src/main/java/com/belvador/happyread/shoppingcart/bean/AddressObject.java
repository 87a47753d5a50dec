/*
 * Extends BeanBase with a list of AddressBean entries, typed as ArrayList; it stays null until
 * set.
 */
package com.belvador.happyread.shoppingcart.bean;

import java.util.ArrayList;

public class AddressObject extends BeanBase {
	private ArrayList<AddressBean> dataList;

	public ArrayList<AddressBean> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<AddressBean> dataList) {
		this.dataList = dataList;
	}

}
