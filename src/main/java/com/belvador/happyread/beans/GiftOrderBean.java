/*
 * Records one gift order: order id and code, and the gift's id, type, name and image. It also
 * holds ChargeNum, Credits, creation time, status as int and text, and the user's id and real
 * name. Setters come first and getters after, with no logic in either, so each field holds what
 * was last set.
 */
package com.belvador.happyread.beans;

public class GiftOrderBean {

    private int OrderId;
    private String OrderCode;
    private int GiftId;
    /**
     * GiftType is a String, while the gift itself is referenced by the int GiftId.
     */
    private String GiftType;
    private String GiftName;
    private String ImageUrl;
    /**
     * ChargeNum and Credits are separate ints; neither is computed from the other here.
     */
    private int ChargeNum;
    private int Credits;
    private String CreateTime;
    /**
     * OrderStatus and OrderStatusText are independent, so setting the code leaves the text
     * unchanged.
     */
    private int OrderStatus;
    private int UserId;
    private String RealName;
    private String OrderStatusText;

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public void setGiftId(int GiftId) {
        this.GiftId = GiftId;
    }

    public void setGiftType(String GiftType) {
        this.GiftType = GiftType;
    }

    public void setGiftName(String GiftName) {
        this.GiftName = GiftName;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setChargeNum(int ChargeNum) {
        this.ChargeNum = ChargeNum;
    }

    public void setCredits(int Credits) {
        this.Credits = Credits;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setOrderStatusText(String OrderStatusText) {
        this.OrderStatusText = OrderStatusText;
    }

    public int getOrderId() {
        return OrderId;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public int getGiftId() {
        return GiftId;
    }

    public String getGiftType() {
        return GiftType;
    }

    public String getGiftName() {
        return GiftName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getChargeNum() {
        return ChargeNum;
    }

    public int getCredits() {
        return Credits;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public int getUserId() {
        return UserId;
    }

    public String getRealName() {
        return RealName;
    }

    public String getOrderStatusText() {
        return OrderStatusText;
    }
}
