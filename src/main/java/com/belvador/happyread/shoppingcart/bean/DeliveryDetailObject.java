/*
 * Extends BeanBase with an int Ischeck value and a list of DeliveryStatusItem records, both stored
 * and returned unchanged; the list is null until set.
 */
package com.belvador.happyread.shoppingcart.bean;

import java.util.List;

public class DeliveryDetailObject extends BeanBase {
	private int Ischeck;
	private List<DeliveryStatusItem> record;

	public int getIscheck() {
		return Ischeck;
	}

	public void setIscheck(int ischeck) {
		this.Ischeck = ischeck;
	}

	public List<DeliveryStatusItem> getRecord() {
		return record;
	}

	public void setRecord(List<DeliveryStatusItem> record) {
		this.record = record;
	}
}
