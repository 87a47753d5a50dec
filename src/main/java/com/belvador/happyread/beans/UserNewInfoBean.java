/*
 * Holds badge counts for messages, the shopping cart and reading tasks plus a VIP flag, each read
 * and set independently.
 */
package com.belvador.happyread.beans;

public class UserNewInfoBean {
    private int msgNum;//消息数量,
    private int shoppingCarNum;//购物车数量,
    private int taskNum;//阅读任务数量
    /**
     * 1 means VIP and 0 means not; the setter stores any other int unchanged.
     */
    private int VIP;//1已经是vip 0非vip

    public int getVIP() {
        return VIP;
    }

    public void setVIP(int VIP) {
        this.VIP = VIP;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public int getShoppingCarNum() {
        return shoppingCarNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setShoppingCarNum(int shoppingCarNum) {
        this.shoppingCarNum = shoppingCarNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
