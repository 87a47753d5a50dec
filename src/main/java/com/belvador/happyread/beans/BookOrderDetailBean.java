/*
 * Holds one line of a book order, the book's id, name and image with its price, quantity,
 * discount, discounted price and an Order value, each behind a plain getter and setter.
 * BookOrderBean keeps a list of these as its order details.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * 订单详情信息
 */
public class BookOrderDetailBean implements Serializable{


	private int BookId;
	private String BookName;
	private String ImageUrl;
	/**
	 * Spelled Pirce in the field and its accessors, so callers reach it through getPirce and
	 * setPirce.
	 */
	private double Pirce;
	private int Number;
	private double Discount;
	private double DiscountPrice;
	private int Order;
	public void setNumber(int Number) {
		this.Number = Number;
	}
	public void setPirce(double Pirce) {
		this.Pirce = Pirce;
	}
	public void setDiscountPrice(double DiscountPrice) {
		this.DiscountPrice = DiscountPrice;
	}
	public void setDiscount(double Discount) {
		this.Discount = Discount;
	}
	public void setBookName(String BookName) {
		this.BookName = BookName;
	}
	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}
	public void setBookId(int BookId) {
		this.BookId = BookId;
	}
	public void setOrder(int Order) {
		this.Order = Order;
	}
	public int getNumber() {
		return Number;
	}
	public double getPirce() {
		return Pirce;
	}
	public double getDiscountPrice() {
		return DiscountPrice;
	}
	public double getDiscount() {
		return Discount;
	}
	public String getBookName() {
		return BookName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public int getBookId() {
		return BookId;
	}
	public int getOrder() {
		return Order;
	}

	

}
