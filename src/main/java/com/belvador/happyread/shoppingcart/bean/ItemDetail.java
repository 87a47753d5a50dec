/*
 * One book line of an order: id, name, image URL, quantity and three price figures stored as
 * doubles. OrderItem holds a list of these.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

public class ItemDetail implements Json {
    private int	BookId	;
    private String BookName;
    private String ImageUrl;
    private int Number;
    private double Pirce;	//原价
    private double DiscountPrice;	//折扣价
    private double Discount;	//折扣

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public double getPirce() {
        return Pirce;
    }

    public void setPirce(double pirce) {
        Pirce = pirce;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    /**
     * DiscountPrice, Pirce and Discount are independent fields; setting one does not update the
     * others, so a caller must keep them consistent.
     */
    public void setDiscountPrice(double discountPrice) {
        DiscountPrice = discountPrice;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    /**
     * Number is an int stored as given; nothing here multiplies it by either price, so a line
     * total must be worked out by the caller.
     */
    public void setNumber(int Number) {
        this.Number = Number;
    }
    public void setBookName(String BookName) {
        this.BookName = BookName;
    }
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
    public int getNumber() {
        return this.Number;
    }
    public String getBookName() {
        return this.BookName;
    }
    public String getImageUrl() {
        return this.ImageUrl;
    }
}
