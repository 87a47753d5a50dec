/*
 * Wraps the cart rows in one list field; getList returns null until setList has stored a list.
 */
package com.belvador.happyread.shoppingcart.bean;

import java.util.List;

/**
 * Reply of GetMyShoppingCarByUserId: the cart rows.
 */
public class ShopCatObject extends BeanBase {
	private List<ShopItem> list;

	public List<ShopItem> getList() {
		return list;
	}

	public void setList(List<ShopItem> list) {
		this.list = list;
	}
}
