/*
 * Maps the server's integer order codes to states that carry display names; ALL, with code -1,
 * stands for every state rather than for one.
 */
package com.belvador.happyread.shoppingcart.order;

/**
 * An order's state as the server codes it; MyOrder's page of a tab is its value + 1.
 */
public enum OrderStatus {
	ALL(-1, "全部"), NO_PAY(0, "待付款"), NO_DELIVERY(1, "待发货"), NO_RECIVE(2, "待收货"), COM_DEAL(3, "已完成"), CANCEL(4, "已取消");

	private final int value;
	private final String name;

	OrderStatus(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/** The state with this code, or null for an unknown code. */
	public static OrderStatus Value(int value) {
		// Linear scan over the six constants: Value(2) gives NO_RECIVE, and Value(7) gives null,
		// so callers must check the result.
		for (OrderStatus s : values()) {
			if (s.value == value) {
				return s;
			}
		}
		return null;
	}
}
