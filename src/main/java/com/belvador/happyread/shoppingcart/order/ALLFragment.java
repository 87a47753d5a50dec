/*
 * An order page whose getType sets the shared type to -1, the value used for all orders.
 */
package com.belvador.happyread.shoppingcart.order;

public class ALLFragment extends OrderFragment{

	@Override
	public void getType() {
		type = -1;
	}

}
