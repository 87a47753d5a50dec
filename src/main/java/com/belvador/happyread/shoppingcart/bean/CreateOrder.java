/*
 * Order-creation reply that adds the order code and the server's total to BeanBase's result and
 * message.
 */
package com.belvador.happyread.shoppingcart.bean;

/**
 * Reply of CreateOrder: the new order's code and the total the server charges (0 when not sent).
 */
public class CreateOrder extends BeanBase {
	private String Code;
	/**
	 * A double defaults to 0.0, so a reply without totalPrice reads as zero.
	 */
	private double totalPrice;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
