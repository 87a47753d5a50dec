package com.belvador.happyread.shoppingcart.order;

public class NoDeliveryFragment extends OrderFragment {

	@Override
	public void getType() {
		// The tab position in MyOrder is this value + 1, so the two must stay in step.
		type = OrderStatus.NO_DELIVERY.getValue();
	}

}
