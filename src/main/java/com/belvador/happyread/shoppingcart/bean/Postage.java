/*
 * Extends BeanBase with one DeliveryInfo held in item, null until set.
 */
package com.belvador.happyread.shoppingcart.bean;

public class Postage extends BeanBase {
    private DeliveryInfo item;

    public DeliveryInfo getItem() {
        return item;
    }

    public void setItem(DeliveryInfo item) {
        this.item = item;
    }
}
