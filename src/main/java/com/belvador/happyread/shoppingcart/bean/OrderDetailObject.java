/*
 * Reply wrapper that adds one OrderItem to BeanBase's result and message; order stays null until
 * set.
 */
package com.belvador.happyread.shoppingcart.bean;

/**
 * Reply of GetMyOrderById: one order.
 */
public class OrderDetailObject extends BeanBase {
	private OrderItem order;

	public OrderItem getOrder() {
		return order;
	}

	public void setOrder(OrderItem order) {
		this.order = order;
	}
}
