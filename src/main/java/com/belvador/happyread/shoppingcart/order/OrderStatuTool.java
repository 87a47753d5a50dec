/*
 * Maps an order status to one of six callbacks that subclasses implement; the constructor
 * dispatches immediately, and a null status calls none of them.
 */
package com.belvador.happyread.shoppingcart.order;

public abstract class OrderStatuTool {
	protected OrderStatus status;
	/**
	 * Because dispatch happens inside the constructor, subclass overrides run before any subclass
	 * field initializers.
	 */
	public OrderStatuTool(OrderStatus status){
		this.status = status;
		setFromStatus();
	}
	
	public void setFromStatus() {
		// unknown status codes map to null
		if (status == null) {
			return;
		}
		switch (status) {
		case ALL:
			setAll();
			break;
		case NO_PAY:
			setNoPay();
			break;
		case NO_DELIVERY:
			setNoDelivery();
			break;
		case NO_RECIVE:
			setNoRecive();
			break;
		case COM_DEAL:
			setComDeal();
			break;
		case CANCEL:
			setCancel();
			break;
		}
	}

	protected abstract void setAll();

	protected abstract void setNoPay();

	protected abstract void setNoDelivery();

	protected abstract void setNoRecive();

	protected abstract void setComDeal();

	protected abstract void setCancel();
}
