package com.belvador.happyread.beans;

import com.belvador.happyread.shoppingcart.bean.DeliveryItem;

/**
 * A delivery address (GetDeliveryList "list", GetMyExpress "express"); the fields are the
 * older DeliveryItem's.
 */
public class AddressBean extends DeliveryItem {
}
