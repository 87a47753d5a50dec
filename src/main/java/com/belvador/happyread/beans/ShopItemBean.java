/*
 * Serializable, so a row, its two local flags included, can be put into an Intent or Bundle whole.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * One cart row as GetMyShoppingCarByUserId sends it, with the two local selections: checked for
 * checkout, editChecked for deletion in edit mode.
 */
public class ShopItemBean implements Serializable {
	private int Id;
	private int BookId;
	/**
	 * The quantity in the cart. It is the only server field with a setter, so the cart screen can
	 * change it locally.
	 */
	private int Number;
	/**
	 * Stock is read only here, and nothing in this class keeps Number within it.
	 */
	private int Stock;
	private String BookName;
	private String ImageUrl;
	/**
	 * Three prices are kept side by side; this class does not decide which one is charged.
	 */
	private double Price;
	private double DiscountPrice;
	private double VipPrice;
	/**
	 * checked and editChecked are independent, so a row can be chosen for checkout and for
	 * deletion at the same time.
	 */
	private boolean checked;
	private boolean editChecked;

	public int getId() {
		return Id;
	}

	public int getBookId() {
		return BookId;
	}

	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}

	public int getStock() {
		return Stock;
	}

	public String getBookName() {
		return BookName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public double getPrice() {
		return Price;
	}

	public double getDiscountPrice() {
		return DiscountPrice;
	}

	public double getVipPrice() {
		return VipPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEditChecked() {
		return editChecked;
	}

	public void setEditChecked(boolean editChecked) {
		this.editChecked = editChecked;
	}
}
