/*
 * Extends BeanBase with a single DeliveryItem held in express, null until set.
 */
package com.belvador.happyread.shoppingcart.bean;

public class MyExpress extends BeanBase  {
    private DeliveryItem express ;

    public DeliveryItem getExpress() {
        return express;
    }

    public void setExpress(DeliveryItem express) {
        this.express = express;
    }
}
