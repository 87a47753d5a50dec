/*
 * Extends BeanBase with a DeliveryItem list; a null list passed on to ChooseAddressAdapter.setList
 * becomes empty there.
 */
package com.belvador.happyread.shoppingcart.bean;

import java.util.List;

public class DeliveryObject extends BeanBase {
    private List<DeliveryItem> list ;

    public List<DeliveryItem> getList() {
        return list;
    }

    public void setList(List<DeliveryItem> list) {
        this.list = list;
    }
}
