/*
 * Describes one gift: id, name, image URL, cost in Credits, status as both the int GiftStatus and
 * the text GiftStatusStr, Stock, introduction and remark. It also holds Price and Hits as floats
 * and two time strings. Only getters and setters exist. Nothing keeps the status code and its text
 * in step, and nothing checks Stock.
 */
package com.belvador.happyread.beans;

public class GiftBean {

    private int Id;
    private String GiftName;
    private String ImageUrl;
    private int Credits;
    /**
     * GiftStatus and GiftStatusStr are set separately, so updating one leaves the other unchanged.
     */
    private int GiftStatus;
    private String GiftStatusStr;
    private int Stock;
    private String GiftIntroduce;
    private String Remark;
    /**
     * Price and Hits are floats, while Credits and Stock are ints; any of them reads 0 when unset.
     */
    private float Price;
    private float Hits;
    /**
     * Both times stay as strings; no parsing happens here.
     */
    private String LastUpdateTime;
    private String CreateTimeStr;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getCredits() {
        return Credits;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public int getGiftStatus() {
        return GiftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        GiftStatus = giftStatus;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public String getGiftIntroduce() {
        return GiftIntroduce;
    }

    public void setGiftIntroduce(String giftIntroduce) {
        GiftIntroduce = giftIntroduce;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public float getHits() {
        return Hits;
    }

    public void setHits(float hits) {
        Hits = hits;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getGiftStatusStr() {
        return GiftStatusStr;
    }

    public void setGiftStatusStr(String giftStatusStr) {
        GiftStatusStr = giftStatusStr;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }
}
