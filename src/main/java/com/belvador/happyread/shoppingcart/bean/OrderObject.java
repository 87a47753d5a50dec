/*
 * Holds one page of order rows as a single list, which stays null until setList stores one.
 */
package com.belvador.happyread.shoppingcart.bean;

import java.util.List;

/**
 * Reply of GetMyOrderList: one page of orders.
 */
public class OrderObject extends BeanBase {
	private List<OrderItem> list;

	public List<OrderItem> getList() {
		return list;
	}

	public void setList(List<OrderItem> list) {
		this.list = list;
	}
}
