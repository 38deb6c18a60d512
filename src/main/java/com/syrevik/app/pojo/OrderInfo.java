/*
 * Holds the id and price of an order made at checkout, both as unparsed text; the fixed
 * serialVersionUID keeps serialized instances readable while the fields stay the same.
 */
package com.syrevik.app.pojo;

import java.io.Serializable;

/**
 * The order a checkout created.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderPrice;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
}
