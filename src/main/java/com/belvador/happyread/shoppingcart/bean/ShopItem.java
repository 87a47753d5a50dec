/*
 * Holds one shopping-cart row as a plain mutable bean: which book and user it belongs to, the
 * quantity, stock, discount and price figures, delete markers, and two selection flags. Every
 * field is exposed through a getter and a setter, with no validation and no derived values. It
 * implements Serializable and the project's Json type, and adds no method for Json.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

import java.io.Serializable;

public class ShopItem implements Json, Serializable{
	private int Id;
	private int UserId;	//用户ID
	private int BookId;
	private int Number;
	/**
	 * IsDelete is an int, while IsDeletedInDatabase below is a separate boolean. No setter keeps
	 * the two in step.
	 */
	private int IsDelete;
	private String CreateTime;
	private String BookName;
	private String ImageUrl;
	private int Discount;
	private int Stock;
	private boolean IsDeletedInDatabase ;
	private int EntityId;
	private boolean IsEnableCache ;
	/**
	 * selected and deleteSelect are separate flags, so marking an item for deletion leaves its
	 * selected state as it was, and the reverse.
	 */
	private boolean selected;
	private boolean deleteSelect;
	/**
	 * Price, DiscountPrice and the int Discount are each stored exactly as set. Nothing here
	 * computes one from another or rounds them.
	 */
	private double Price;
	private double DiscountPrice;
	
	public boolean isDeleteSelect() {
		return deleteSelect;
	}
	public void setDeleteSelect(boolean deleteSelect) {
		this.deleteSelect = deleteSelect;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getDiscountPrice() {
		return DiscountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public void setUserId(int userId) {
		this.UserId = userId;
	}
	public void setBookId(int bookId) {
		this.BookId = bookId;
	}
	public void setNumber(int number) {
		this.Number = number;
	}
	public void setIsDelete(int isDelete) {
		this.IsDelete = isDelete;
	}
	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}
	public void setBookName(String bookName) {
		this.BookName = bookName;
	}
	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}
	public void setDiscount(int discount) {
		this.Discount = discount;
	}
	public void setStock(int stock) {
		this.Stock = stock;
	}
	public void setIsDeletedInDatabase(boolean isDeletedInDatabase) {
		this.IsDeletedInDatabase = isDeletedInDatabase;
	}
	public void setEntityId(int entityId) {
		this.EntityId = entityId;
	}
	public void setIsEnableCache(boolean isEnableCache) {
		this.IsEnableCache = isEnableCache;
	}
	public int getId() {
		return Id;
	}
	public int getUserId() {
		return UserId;
	}
	public int getBookId() {
		return BookId;
	}
	public int getNumber() {
		return Number;
	}
	public int getIsDelete() {
		return IsDelete;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getBookName() {
		return BookName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public int getDiscount() {
		return Discount;
	}
	public int getStock() {
		return Stock;
	}
	
	/**
	 * The getter name keeps the field's own Is prefix, which gives isIsDeletedInDatabase;
	 * isIsEnableCache follows the same pattern.
	 */
	public boolean isIsDeletedInDatabase() {
		return IsDeletedInDatabase;
	}
	public int getEntityId() {
		return EntityId;
	}
	public boolean isIsEnableCache() {
		return IsEnableCache;
	}
}
