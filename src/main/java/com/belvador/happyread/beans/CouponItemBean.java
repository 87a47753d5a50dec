/*
 * Describes one coupon or card item: its type, state, two ids, display strings, and the amounts
 * Cut, Discount and Full stored as doubles. It has only getters and setters and computes nothing
 * itself. Callers therefore interpret the amounts and the int CardType and State codes.
 */
package com.belvador.happyread.beans;

public class CouponItemBean {

    /**
     * The numeric Id is kept apart from the string CardId; neither is derived from the other.
     */
    private int Id;

    private int CardType;
    private int State;
    private String CardId;

    private String ContentStr;
    private String EndTimeStr;
    /**
     * The double amounts read 0.0 when never set, which looks the same as a real zero.
     */
    private double Cut;
    private double Discount;
    private double Full;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getContentStr() {
        return ContentStr;
    }

    public void setContentStr(String contentStr) {
        ContentStr = contentStr;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }

    public double getCut() {
        return Cut;
    }

    public void setCut(double cut) {
        Cut = cut;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getFull() {
        return Full;
    }

    public void setFull(double full) {
        Full = full;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }
}
